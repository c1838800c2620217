/*
 * Response body of the smart device list: a data list of estate groups (DataBean), each holding
 * its device rows (ChildListBean). The classes are plain getter and setter beans with no logic,
 * filled from the response and, for the copied row fields, through setters. Getters hand back the
 * stored lists themselves, not copies.
 */
package com.brarato.modules.device.service.entity.response;

import com.brarato.app.enumpackage.DeviceTypeEnum;
import java.util.List;

/**
 * 智能设备列表 (locks or meters), grouped by estate.
 */
public class DeviceListResponse {

    /**
     * Null when the body carries no data field, so callers must guard before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        // Returns the stored list itself, so changes made through it change this response.
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One estate group: its id, name, device count and devices.
     */
    public static class DataBean {

        private int id;
        private String name;
        /**
         * Taken as sent; nothing here derives it from childList, so it can differ from
         * childList.size().
         */
        private int count;
        /**
         * Null when the group arrives without rows.
         */
        private List<ChildListBean> childList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ChildListBean> getChildList() {
            return childList;
        }

        public void setChildList(List<ChildListBean> childList) {
            this.childList = childList;
        }

        /**
         * One device row. typeId, typeName, typeCounts and deviceTypeEnum are not sent by the
         * server: the list screen copies them from the owning group and from the list's device
         * type. Locks use lockId, uuid and sequenceId; meters use elemeterId or watermeterId,
         * tripState and meterScale.
         */
        public static class ChildListBean {

            /**
             * Left at 0 and null until the list screen copies them in with the setters.
             */
            private int typeId;
            private String typeName;
            private int typeCounts;
            private DeviceTypeEnum deviceTypeEnum;
            private String address2;
            private int bizType;
            /**
             * 1 大门, 2 内房门.
             */
            private int commonType;
            /**
             * 1 online, 2 offline.
             */
            private int onoffline;
            /**
             * 1 for a wifi lock.
             */
            private int wifiFlag;
            /**
             * 1 battery fine, otherwise low.
             */
            private int lowPowerFlag;
            /**
             * 1 when the lock can be opened remotely.
             */
            private int remoteControlFlag;
            /**
             * Stays 0 on meter rows, and uuid and sequenceId stay null, since only locks carry
             * them.
             */
            private int lockId;
            private String uuid;
            private String sequenceId;
            /**
             * Only one of these is set for a given meter; the other, like both on a lock row,
             * stays 0.
             */
            private int elemeterId;
            private int watermeterId;
            /**
             * 1 supplying power or water, otherwise cut off.
             */
            private int tripState;
            /**
             * Stays 0.0 on lock rows.
             */
            private double meterScale;

            public int getTypeId() {
                return typeId;
            }

            public void setTypeId(int typeId) {
                this.typeId = typeId;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public int getTypeCounts() {
                return typeCounts;
            }

            public void setTypeCounts(int typeCounts) {
                this.typeCounts = typeCounts;
            }

            public DeviceTypeEnum getDeviceTypeEnum() {
                return deviceTypeEnum;
            }

            public void setDeviceTypeEnum(DeviceTypeEnum deviceTypeEnum) {
                this.deviceTypeEnum = deviceTypeEnum;
            }

            public String getAddress2() {
                return address2;
            }

            public void setAddress2(String address2) {
                this.address2 = address2;
            }

            public int getBizType() {
                return bizType;
            }

            public void setBizType(int bizType) {
                this.bizType = bizType;
            }

            public int getCommonType() {
                return commonType;
            }

            public void setCommonType(int commonType) {
                this.commonType = commonType;
            }

            public int getOnoffline() {
                return onoffline;
            }

            public void setOnoffline(int onoffline) {
                this.onoffline = onoffline;
            }

            public int getWifiFlag() {
                return wifiFlag;
            }

            public void setWifiFlag(int wifiFlag) {
                this.wifiFlag = wifiFlag;
            }

            public int getLowPowerFlag() {
                return lowPowerFlag;
            }

            public void setLowPowerFlag(int lowPowerFlag) {
                this.lowPowerFlag = lowPowerFlag;
            }

            public int getRemoteControlFlag() {
                return remoteControlFlag;
            }

            public void setRemoteControlFlag(int remoteControlFlag) {
                this.remoteControlFlag = remoteControlFlag;
            }

            public int getLockId() {
                return lockId;
            }

            public void setLockId(int lockId) {
                this.lockId = lockId;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getSequenceId() {
                return sequenceId;
            }

            public void setSequenceId(String sequenceId) {
                this.sequenceId = sequenceId;
            }

            public int getElemeterId() {
                return elemeterId;
            }

            public void setElemeterId(int elemeterId) {
                this.elemeterId = elemeterId;
            }

            public int getWatermeterId() {
                return watermeterId;
            }

            public void setWatermeterId(int watermeterId) {
                this.watermeterId = watermeterId;
            }

            public int getTripState() {
                return tripState;
            }

            public void setTripState(int tripState) {
                this.tripState = tripState;
            }

            public double getMeterScale() {
                return meterScale;
            }

            public void setMeterScale(double meterScale) {
                this.meterScale = meterScale;
            }
        }
    }
}
