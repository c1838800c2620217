/*
 * Response body listing the authorizations of one smart lock. The outer class only wraps the data
 * list; each DataBean is one authorization. Only DataBean is Serializable, so a single
 * authorization can be passed to another screen but the whole response cannot.
 */
package com.brarato.modules.device.service.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * The authorizations (开门授权) of one smart lock.
 */
public class DeviceLockAuthResponse {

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
     * One authorization. status 0 is active, 1 frozen. start and end bound the validity in epoch
     * milliseconds; startStr and endStr are empty when no validity period is set. Serializable
     * because it is handed to the edit screen.
     */
    public static class DataBean implements Serializable {

        /**
         * Identifies the authorization.
         */
        private int authId;
        private String name;
        private String phone;
        /**
         * Id of the LockAuthType.
         */
        private int openType;
        /**
         * Display text sent alongside the numeric openType; nothing here derives one from the
         * other.
         */
        private String openTypeStr;
        /**
         * 1 when the holder may authorize others.
         */
        private int enabledAuthFlag;
        /**
         * An absent value leaves 0, which reads as active.
         */
        private int status;
        /**
         * Both stay 0 when absent.
         */
        private long start;
        private long end;
        private String startStr;
        private String endStr;

        public int getAuthId() {
            return authId;
        }

        public void setAuthId(int authId) {
            this.authId = authId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }

        public String getOpenTypeStr() {
            return openTypeStr;
        }

        public void setOpenTypeStr(String openTypeStr) {
            this.openTypeStr = openTypeStr;
        }

        public int getEnabledAuthFlag() {
            return enabledAuthFlag;
        }

        public void setEnabledAuthFlag(int enabledAuthFlag) {
            this.enabledAuthFlag = enabledAuthFlag;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public String getStartStr() {
            return startStr;
        }

        public void setStartStr(String startStr) {
            this.startStr = startStr;
        }

        public String getEndStr() {
            return endStr;
        }

        public void setEndStr(String endStr) {
            this.endStr = endStr;
        }
    }
}
