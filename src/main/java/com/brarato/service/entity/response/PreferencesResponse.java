package com.brarato.service.entity.response;

import com.brarato.form.model.helpers.CheckModule;
import com.brarato.service.entity.litepal.Feature;
import com.brarato.service.entity.litepal.IdentifiableModel;
import com.brarato.ui.form.model.FeeItem;

import java.io.Serializable;
import java.util.List;

/**
 * The company's preferences: contract options for owner (fl) and tenant (fm) contracts, bill and
 * account types, receipt types, contract checks, common settings and the amenity and feature
 * options of apartments, buildings and rooms. Kept on disk by UserManager.
 */
public class PreferencesResponse implements Serializable {

    private FlContractBean flContract;

    private FmContractBean fmContract;

    private List<BillListBean> billList;

    private List<AccountListBean> accountList;

    private ReceTypeBean receType;

    private ContractCheckBean contractCheck;

    private CommBean comm;

    private List<AptAmenityBean> aptAmenity;

    private List<AptFeatureBean> aptFeature;

    private List<BldAmenityBean> bldAmenity;

    private List<BldFeatureBean> bldFeature;

    private List<BldCommAmenityBean> bldCommAmenity;

    private List<RoomAmenityBean> roomAmenity;

    private List<RoomFeatureBean> roomFeature;

    private List<RoomCommAmenityBean> roomCommAmenity;

    public FlContractBean getFlContract() {
        return flContract;
    }

    public FmContractBean getFmContract() {
        return fmContract;
    }

    public List<BillListBean> getBillList() {
        return billList;
    }

    public List<AccountListBean> getAccountList() {
        return accountList;
    }

    public ReceTypeBean getReceType() {
        return receType;
    }

    public ContractCheckBean getContractCheck() {
        return contractCheck;
    }

    public CommBean getComm() {
        return comm;
    }

    public List<AptAmenityBean> getAptAmenity() {
        return aptAmenity;
    }

    public List<AptFeatureBean> getAptFeature() {
        return aptFeature;
    }

    public List<BldAmenityBean> getBldAmenity() {
        return bldAmenity;
    }

    public List<BldFeatureBean> getBldFeature() {
        return bldFeature;
    }

    public List<BldCommAmenityBean> getBldCommAmenity() {
        return bldCommAmenity;
    }

    public List<RoomAmenityBean> getRoomAmenity() {
        return roomAmenity;
    }

    public List<RoomFeatureBean> getRoomFeature() {
        return roomFeature;
    }

    public List<RoomCommAmenityBean> getRoomCommAmenity() {
        return roomCommAmenity;
    }

    /**
     * An option of a preference list: id and name, shown when isShow, the default when isHobby.
     */
    public static class OptionBean extends IdentifiableModel {

        private boolean isShow;

        private boolean isHobby;

        public OptionBean() {
        }

        public OptionBean(int id, String name) {
            super(id, name);
        }

        public String getName() {
            return getDescription();
        }

        public void setName(String name) {
            setDescription(name);
        }

        public boolean isShow() {
            return isShow;
        }

        public boolean isHobby() {
            return isHobby;
        }
    }

    /**
     * A bill or account type: only type 0, level 2 and status 1 entries are offered.
     */
    public static class TypeBean extends OptionBean {

        private int type;

        private int level;

        private int status;

        public int getType() {
            return type;
        }

        public int getLevel() {
            return level;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * A bill type. signId marks bills with a fixed meaning, e.g. 75 for the penalty for an early
     * check-out.
     */
    public static class BillListBean extends TypeBean {

        private int signId;

        public int getSignId() {
            return signId;
        }
    }

    public static class AccountListBean extends TypeBean {
    }

    /**
     * A payment cycle; the id is the number of months, 13 pays with the rent and 99 pays at once.
     */
    public static class CycleListBean extends OptionBean {

        public CycleListBean() {
        }

        public CycleListBean(int id, String name) {
            super(id, name);
        }
    }

    /**
     * When the rent is due: type 1 counts days before the period, the others name a day of the
     * month. advance is the preset number of days or the day.
     */
    public static class AdvanceListBean extends OptionBean {

        private int advance;

        public int getAdvance() {
            return advance;
        }
    }

    public static class DepositListBean extends OptionBean {
    }

    public static class AddFeeListBean extends OptionBean {
    }

    public static class SpanListBean extends OptionBean {
    }

    /**
     * A receipt type (bank transfer, cash ...).
     */
    public static class ReceTypeListBean extends OptionBean {
    }

    /**
     * A preset fee of new contracts: the fee type is the id, fee the amount.
     */
    public static class HobbyBean extends IdentifiableModel {

        private float fee;

        public String getName() {
            return getDescription();
        }

        public int getFeeType() {
            return getID();
        }

        public float getFee() {
            return fee;
        }
    }

    /**
     * A deposit filled in on new contracts.
     */
    public static class HobbyDepositListBean extends HobbyBean {

        /**
         * The deposit as a fee item of the contract form, its type being this entry.
         */
        public FeeItem getDeposit() {
            return new FeeItem(0, this, getFee());
        }
    }

    /**
     * An extra fee added to new contracts, charged every feeCycle (a payment cycle id).
     */
    public static class HobbyFeeListBean extends HobbyBean {

        private int feeCycle;

        public int getFeeCycle() {
            return feeCycle;
        }
    }

    /**
     * The options of one kind of contract. Owner and tenant contracts have their own option
     * classes, both read here through the common option types.
     */
    public abstract static class ContractBean implements Serializable {

        private List<HobbyDepositListBean> hobbyDepositList;

        private List<HobbyFeeListBean> hobbyFeeList;

        public abstract List<? extends DepositListBean> getDepositList();

        public abstract List<? extends AddFeeListBean> getAddFeeList();

        public abstract List<? extends CycleListBean> getCycleList();

        public abstract List<? extends SpanListBean> getSpanList();

        public abstract List<? extends AdvanceListBean> getAdvanceList();

        public List<HobbyDepositListBean> getHobbyDepositList() {
            return hobbyDepositList;
        }

        public List<HobbyFeeListBean> getHobbyFeeList() {
            return hobbyFeeList;
        }
    }

    /**
     * Owner contract options.
     */
    public static class FlContractBean extends ContractBean {

        private List<DepositListBean> depositList;

        private List<AddFeeListBean> addFeeList;

        private List<CycleListBean> cycleList;

        private List<SpanListBean> spanList;

        private List<AdvanceListBean> advanceList;

        @Override
        public List<DepositListBean> getDepositList() {
            return depositList;
        }

        @Override
        public List<AddFeeListBean> getAddFeeList() {
            return addFeeList;
        }

        @Override
        public List<CycleListBean> getCycleList() {
            return cycleList;
        }

        @Override
        public List<SpanListBean> getSpanList() {
            return spanList;
        }

        @Override
        public List<AdvanceListBean> getAdvanceList() {
            return advanceList;
        }

        public static class DepositListBean extends PreferencesResponse.DepositListBean {
        }

        public static class AddFeeListBean extends PreferencesResponse.AddFeeListBean {
        }

        public static class CycleListBean extends PreferencesResponse.CycleListBean {
        }

        public static class SpanListBean extends PreferencesResponse.SpanListBean {
        }

        public static class AdvanceListBean extends PreferencesResponse.AdvanceListBean {
        }
    }

    /**
     * Tenant contract options.
     */
    public static class FmContractBean extends ContractBean {

        private List<DepositListBeanX> depositList;

        private List<AddFeeListBeanX> addFeeList;

        private List<CycleListBeanX> cycleList;

        private List<SpanListBeanX> spanList;

        private List<AdvanceListBeanX> advanceList;

        @Override
        public List<DepositListBeanX> getDepositList() {
            return depositList;
        }

        @Override
        public List<AddFeeListBeanX> getAddFeeList() {
            return addFeeList;
        }

        @Override
        public List<CycleListBeanX> getCycleList() {
            return cycleList;
        }

        @Override
        public List<SpanListBeanX> getSpanList() {
            return spanList;
        }

        @Override
        public List<AdvanceListBeanX> getAdvanceList() {
            return advanceList;
        }
    }

    public static class DepositListBeanX extends DepositListBean {
    }

    public static class AddFeeListBeanX extends AddFeeListBean {
    }

    public static class CycleListBeanX extends CycleListBean {
    }

    public static class SpanListBeanX extends SpanListBean {
    }

    public static class AdvanceListBeanX extends FlContractBean.AdvanceListBean {
    }

    /**
     * Receipt types of owner and tenant contracts and of bills.
     */
    public static class ReceTypeBean implements Serializable {

        private List<FlReceTypeListBean> flReceTypeList;

        private List<FmReceTypeListBean> fmReceTypeList;

        private List<BillReceTypeListBean> billReceTypeList;

        public List<FlReceTypeListBean> getFlReceTypeList() {
            return flReceTypeList;
        }

        public List<FmReceTypeListBean> getFmReceTypeList() {
            return fmReceTypeList;
        }

        public List<BillReceTypeListBean> getBillReceTypeList() {
            return billReceTypeList;
        }

        public static class FlReceTypeListBean extends ReceTypeListBean {
        }

        public static class FmReceTypeListBean extends ReceTypeListBean {
        }

        /**
         * A receipt type of bills; only type 0 entries are offered for payments.
         */
        public static class BillReceTypeListBean extends ReceTypeListBean {

            private int type;

            public int getType() {
                return type;
            }
        }
    }

    /**
     * Contract checks, each 1 when switched on.
     */
    public static class ContractCheckBean implements Serializable {

        private int fm;

        private int fmSpanFixed;

        private int idPhoto;

        private int pcsInfo;

        public int getFm() {
            return fm;
        }

        public int getFmSpanFixed() {
            return fmSpanFixed;
        }

        public int getIdPhoto() {
            return idPhoto;
        }

        public int getPcsInfo() {
            return pcsInfo;
        }
    }

    /**
     * Common settings: the default city, whether real-name authentication is on and the bill
     * types the rent includes.
     */
    public static class CommBean implements Serializable {

        private int cityId;

        private int realName;

        private List<Integer> rentFeeType;

        public int getCityId() {
            return cityId;
        }

        public int getRealName() {
            return realName;
        }

        public List<Integer> getRentFeeType() {
            return rentFeeType;
        }
    }

    /**
     * An amenity or feature offered in the multi pickers of house forms: its uid is reported when
     * checked. Pickers work on clones, so checking one leaves the preferences untouched.
     */
    public static class FeatureOption extends Feature implements CheckModule, Cloneable {

        private transient boolean checked;

        @Override
        public int getID() {
            return getUid();
        }

        @Override
        public String getDescribe() {
            return getName();
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public FeatureOption clone() {
            try {
                return (FeatureOption) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class AptAmenityBean extends FeatureOption {

        @Override
        public AptAmenityBean clone() {
            return (AptAmenityBean) super.clone();
        }
    }

    public static class AptFeatureBean extends FeatureOption {

        @Override
        public AptFeatureBean clone() {
            return (AptFeatureBean) super.clone();
        }
    }

    public static class BldAmenityBean extends FeatureOption {

        @Override
        public BldAmenityBean clone() {
            return (BldAmenityBean) super.clone();
        }
    }

    public static class BldFeatureBean extends FeatureOption {

        @Override
        public BldFeatureBean clone() {
            return (BldFeatureBean) super.clone();
        }
    }

    public static class BldCommAmenityBean extends FeatureOption {

        @Override
        public BldCommAmenityBean clone() {
            return (BldCommAmenityBean) super.clone();
        }
    }

    public static class RoomAmenityBean extends FeatureOption {

        @Override
        public RoomAmenityBean clone() {
            return (RoomAmenityBean) super.clone();
        }
    }

    public static class RoomFeatureBean extends FeatureOption {

        @Override
        public RoomFeatureBean clone() {
            return (RoomFeatureBean) super.clone();
        }
    }

    public static class RoomCommAmenityBean extends FeatureOption {

        @Override
        public RoomCommAmenityBean clone() {
            return (RoomCommAmenityBean) super.clone();
        }
    }
}
