/*
 * Pairs a living-cost type id with its display name and lets it travel inside a Parcel, as
 * LivingCost does when it writes its type. The private Parcel constructor reads the id then the
 * name, matching the order writeToParcel writes them.
 */
package com.brarato.modules.contract.ui.fragment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LivingCostType implements Parcelable {
    //生活费用编码
    private int typeId;
    //生活费用名称
    private String name;

    public LivingCostType(int typeId, String name) {
        this.typeId = typeId;
        this.name = name;
    }

    private LivingCostType(Parcel in){
        typeId = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(typeId);
        dest.writeString(name);
    }

    /**
     * readParcelable rebuilds instances through this public static final CREATOR.
     */
    public static final Creator<LivingCostType> CREATOR = new Creator<LivingCostType>() {
        @Override
        public LivingCostType createFromParcel(Parcel in) {
            return new LivingCostType(in);
        }

        @Override
        public LivingCostType[] newArray(int size) {
            return new LivingCostType[size];
        }
    };

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
