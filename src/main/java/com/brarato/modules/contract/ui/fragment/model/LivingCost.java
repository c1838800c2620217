/*
 * Holds one living-cost entry (type, payment mode, meter reading, balance, household number,
 * images, remark) and moves it between three shapes: a key-value map for a form, an Android
 * Parcel, and the nested Server bean. toFormValue and formValueToLivingCost carry the fields to
 * and from a form map under fixed keys. toServer reduces the type to its integer id.
 * Server.serverToLivingCost goes the other way: it looks up the type name in the LitePal table and
 * turns server image records into URL images. Both classes write and read their parcels field by
 * field, so each write order must match its read order.
 */
package com.brarato.modules.contract.ui.fragment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarato.service.entity.litepal.LivingCostTypeData;
import com.brarato.utils.image.Image;
import com.brarato.utils.image.ServerImage;
import com.brarato.utils.image.URLImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class LivingCost implements Parcelable {

    //费用类型
    private LivingCostType type;
    //费用方式
    private int paymentMode;
    //费表
    private float feeMeter;
    //余额
    private float balance;
    //户号
    private String familyNo;
    //图片
    private List<Image> images;
    //备注
    private String remark;

    public LivingCost() {
    }

    public LivingCost(LivingCostType type, int paymentMode, float feeMeter, float balance, String familyNo, List<Image> images, String remark) {
        this.type = type;
        this.paymentMode = paymentMode;
        this.feeMeter = feeMeter;
        this.balance = balance;
        this.familyNo = familyNo;
        this.images = images;
        this.remark = remark;
    }

    public LivingCostType getType() {
        return type;
    }

    public void setType(LivingCostType type) {
        this.type = type;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    /**
     * Private, so outside the constructors paymentMode changes only through formValueToLivingCost;
     * the same holds for feeMeter, balance and familyNo.
     */
    private void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public float getFeeMeter() {
        return feeMeter;
    }

    private void setFeeMeter(float feeMeter) {
        this.feeMeter = feeMeter;
    }

    public float getBalance() {
        return balance;
    }

    private void setBalance(float balance) {
        this.balance = balance;
    }

    /**
     * Private getter, read only by toFormValue and toServer.
     */
    private String getFamilyNo() {
        return familyNo;
    }

    private void setFamilyNo(String familyNo) {
        this.familyNo = familyNo;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Builds a new map whose keys are the ones formValueToLivingCost reads back. The "typeId" key
     * holds the whole LivingCostType object rather than an int id, and the images list is put in
     * by reference.
     */
    public Map<String, Object> toFormValue() {
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("typeId", this.getType());
        mMap.put("paymentMode", this.getPaymentMode());
        mMap.put("feeMeter", this.getFeeMeter());
        mMap.put("balance", this.getBalance());
        mMap.put("familyNo", this.getFamilyNo());
        mMap.put("images", this.getImages());
        mMap.put("remark", this.getRemark());
        return mMap;
    }

    /**
     * Copies values back from a form map, with a different rule per field. A missing or null type,
     * paymentMode or familyNo keeps its current value. A missing feeMeter or balance resets to 0,
     * missing images to null, and a missing remark to an empty string.
     */
    public void formValueToLivingCost(Map<String, Object> mMap) {
        if (mMap.get("typeId") != null) {
            this.setType((LivingCostType) mMap.get("typeId"));
        }
        if (mMap.get("paymentMode") != null) {
            this.setPaymentMode((Integer) mMap.get("paymentMode"));
        }
        if (mMap.get("feeMeter") != null) {
            // Casting an Object to float unboxes a Float, so the value must be a Float: a Double
            // 12.5 under "feeMeter" throws ClassCastException.
            this.setFeeMeter((float) mMap.get("feeMeter"));
        } else {
            this.setFeeMeter(0f);
        }
        if (mMap.get("balance") != null) {
            this.setBalance((float) mMap.get("balance"));
        } else {
            this.setBalance(0f);
        }
        if (mMap.get("familyNo") != null) {
            this.setFamilyNo((String) mMap.get("familyNo"));
        }
        if (mMap.get("images") != null) {
            // Unchecked cast: the element type of the list is not checked here.
            this.setImages((List<Image>) mMap.get("images"));
        } else {
            this.setImages(null);
        }
        if (mMap.get("remark") != null) {
            this.setRemark((String) mMap.get("remark"));
        } else {
            this.setRemark("");
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other would shift every later value.
     */
    private LivingCost(Parcel in) {
        type = in.readParcelable(LivingCostType.class.getClassLoader());
        paymentMode = in.readInt();
        feeMeter = in.readFloat();
        balance = in.readFloat();
        familyNo = in.readString();
        // readList fills an existing list
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
        remark = in.readString();
    }

    /**
     * Parcelable requires this field; createFromParcel delegates to the private Parcel
     * constructor.
     */
    public static Creator<LivingCost> CREATOR = new Creator<LivingCost>() {
        @Override
        public LivingCost createFromParcel(Parcel in) {
            return new LivingCost(in);
        }

        @Override
        public LivingCost[] newArray(int size) {
            return new LivingCost[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also accepts a null type, which readParcelable then returns as null.
        dest.writeParcelable(type, flags);
        dest.writeInt(paymentMode);
        dest.writeFloat(feeMeter);
        dest.writeFloat(balance);
        dest.writeString(familyNo);
        dest.writeList(images);
        dest.writeString(remark);
    }

    /**
     * 提交服务器JavaBean
     */
    public static class Server implements Parcelable {


        /**
         * Carries the type as a plain id. imageList holds the Image objects that toServer fills
         * in. images holds ServerImage records, which serverToLivingCost converts.
         */
        private int typeId;
        private int paymentMode;
        private float feeMeter;
        private float balance;
        private String familyNo;
        private List<Image> imageList;
        private List<ServerImage> images;
        private String remark;

        public Server(int typeId, int paymentMode, float feeMeter, float balance, String familyNo, List<Image> imageList, String remark) {
            this.typeId = typeId;
            this.paymentMode = paymentMode;
            this.feeMeter = feeMeter;
            this.balance = balance;
            this.familyNo = familyNo;
            this.imageList = imageList;
            this.remark = remark;
        }

        /**
         * Leaves feeMeter and balance at 0 and familyNo and both image lists null.
         */
        public Server(int typeId, int paymentMode, String remark) {
            this.typeId = typeId;
            this.paymentMode = paymentMode;
            this.remark = remark;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        int getPaymentMode() {
            return paymentMode;
        }

        public void setPaymentMode(int paymentMode) {
            this.paymentMode = paymentMode;
        }

        float getFeeMeter() {
            return feeMeter;
        }

        public void setFeeMeter(float feeMeter) {
            this.feeMeter = feeMeter;
        }

        float getBalance() {
            return balance;
        }

        public void setBalance(float balance) {
            this.balance = balance;
        }

        String getFamilyNo() {
            return familyNo;
        }

        public void setFamilyNo(String familyNo) {
            this.familyNo = familyNo;
        }

        public List<Image> getImageList() {
            return imageList;
        }

        public void setImageList(List<Image> imageList) {
            this.imageList = imageList;
        }

        public List<ServerImage> getImages() {
            return images;
        }

        public void setImages(List<ServerImage> images) {
            this.images = images;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Reads every LivingCostTypeData row through LitePal on each call and takes the first row
         * whose id string, parsed as an integer, equals typeId. For example, typeId 3 matches a
         * row with id "3". A non-numeric id throws NumberFormatException, and with no match the
         * type stays null. The remaining fields are copied unchanged, and imageList is not used.
         */
        public LivingCost serverToLivingCost() {
            LivingCostType livingCostType = null;
            List<LivingCostTypeData> livingCostTypeDataList = LitePal.findAll(LivingCostTypeData.class);
            for (LivingCostTypeData livingCostTypeData : livingCostTypeDataList) {
                if (this.getTypeId() == Integer.valueOf(livingCostTypeData.getLivingCostTypeId())) {
                    livingCostType = new LivingCostType(Integer.valueOf(livingCostTypeData.getLivingCostTypeId()), livingCostTypeData.getName());
                    break;
                }
            }
            List<Image> imgs = null;
            // A null or empty images list gives null images rather than an empty list. Otherwise
            // each ServerImage becomes one URL image built from its name and file name.
            if (getImages() != null && !getImages().isEmpty()) {
                imgs = new ArrayList<>();
                for (ServerImage serverImage : getImages()) {
                    imgs.add(URLImage.Companion.image(serverImage.getName(), serverImage.getFileName(), serverImage.getFileName()));
                }
            }
            return new LivingCost(livingCostType, this.getPaymentMode(), this.getFeeMeter(), this.getBalance(), this.getFamilyNo(),
                    imgs, this.getRemark());
        }

        /**
         * Mirrors the writeToParcel order exactly. Both lists come back non-null, even if they
         * were null when written.
         */
        private Server(Parcel in) {
            typeId = in.readInt();
            paymentMode = in.readInt();
            feeMeter = in.readFloat();
            balance = in.readFloat();
            familyNo = in.readString();
            // readList fills existing lists
            imageList = new ArrayList<>();
            in.readList(imageList, Image.class.getClassLoader());
            images = new ArrayList<>();
            in.readList(images, ServerImage.class.getClassLoader());
            remark = in.readString();
        }

        public static Creator<Server> CREATOR = new Creator<Server>() {
            @Override
            public Server createFromParcel(Parcel in) {
                return new Server(in);
            }

            @Override
            public Server[] newArray(int size) {
                return new Server[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the private Parcel constructor; imageList is written before
            // images.
            dest.writeInt(typeId);
            dest.writeInt(paymentMode);
            dest.writeFloat(feeMeter);
            dest.writeFloat(balance);
            dest.writeString(familyNo);
            dest.writeList(imageList);
            dest.writeList(images);
            dest.writeString(remark);
        }
    }

    /**
     * Requires type to be set, since its id is read without a null check. The images list goes
     * into Server.imageList, and Server.images stays null.
     */
    Server toServer() {
        return new Server(this.getType().getTypeId(), this.getPaymentMode(), this.getFeeMeter(), this.getBalance(), this.getFamilyNo(),
                this.getImages(), this.getRemark());
    }
}
