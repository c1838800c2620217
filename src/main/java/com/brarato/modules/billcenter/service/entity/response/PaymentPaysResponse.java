/*
 * Wraps the payments recorded against one bill as the data list, each a DataBean with plain
 * getters and setters. data is null until set, so a reader checks it before iterating.
 */
package com.brarato.modules.billcenter.service.entity.response;

import java.util.List;

/**
 * The payments already recorded against one bill.
 */
public class PaymentPaysResponse {

    private List<DataBean> data;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One recorded payment. hasPay 1 is money received, anything else money paid out.
     */
    public static class DataBean {

        private int hasPay;
        /**
         * Dates stay as the server's text and are not parsed here.
         */
        private String payDateStr;
        private String receTypeStr;
        /**
         * A double, so a total built from several payments carries binary rounding and needs
         * rounding before display.
         */
        private double amount;
        private int status;
        /**
         * The text fields are kept as sent; nothing here ties statusStr to the numeric status.
         */
        private String statusStr;
        private String description;

        public int getHasPay() {
            return hasPay;
        }

        public void setHasPay(int hasPay) {
            this.hasPay = hasPay;
        }

        public String getPayDateStr() {
            return payDateStr;
        }

        public void setPayDateStr(String payDateStr) {
            this.payDateStr = payDateStr;
        }

        public String getReceTypeStr() {
            return receTypeStr;
        }

        public void setReceTypeStr(String receTypeStr) {
            this.receTypeStr = receTypeStr;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
