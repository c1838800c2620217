/*
 * Response body with one DataBean per device type, giving its total, online, offline and
 * low-battery counts. All values are taken as sent, and nothing here checks that they add up.
 */
package com.brarato.modules.device.service.entity.response;

import java.util.List;

/**
 * Device counts per device type, for the my-devices screen.
 */
public class DeviceTypeCountResponse {

    /**
     * Null when the body carries no data field.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One device type: id is the DeviceTypeEnum typeId. lowPowerNum applies to locks only.
     */
    public static class DataBean {

        private int id;
        private String name;
        /**
         * Sent separately from the two counts below; onLineNum plus offLineNum is not checked
         * against it.
         */
        private int totalNum;
        private int onLineNum;
        private int offLineNum;
        /**
         * For types other than locks it is usually absent and so reads as 0.
         */
        private int lowPowerNum;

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

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getOnLineNum() {
            return onLineNum;
        }

        public void setOnLineNum(int onLineNum) {
            this.onLineNum = onLineNum;
        }

        public int getOffLineNum() {
            return offLineNum;
        }

        public void setOffLineNum(int offLineNum) {
            this.offLineNum = offLineNum;
        }

        public int getLowPowerNum() {
            return lowPowerNum;
        }

        public void setLowPowerNum(int lowPowerNum) {
            this.lowPowerNum = lowPowerNum;
        }
    }
}
