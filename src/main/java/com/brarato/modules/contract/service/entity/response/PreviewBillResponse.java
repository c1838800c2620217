/*
 * Wraps a flat list of previewed bills in one data field so the preview call has a single object
 * to return. Each DataBean has the same fields as PaymentGroupResponse.PaymentsBean (pay type,
 * instalment number, due date, rent period and amount left), but the bills are not grouped.
 * Getters and setters only store and return values.
 */
package com.brarato.modules.contract.service.entity.response;

import java.util.List;

/**
 * 账单预览 (contracts/show-payment-list). The body is a bare JSON array, so
 * GsonResponseBodyConverterPreviewBillsList fills data itself, one DataBean per element.
 */
public class PreviewBillResponse {

    /**
     * Null until setData is called; getData hands out this same list, not a copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One previewed bill.
     */
    public static class DataBean {

        private int payType;
        private String deadLine;
        private String rentStart;
        private String rentEnd;
        /**
         * A double, so sums over many bills should be rounded before they are shown or compared.
         */
        private double leftPayment;
        private int payNum;

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public String getDeadLine() {
            return deadLine;
        }

        public void setDeadLine(String deadLine) {
            this.deadLine = deadLine;
        }

        public String getRentStart() {
            return rentStart;
        }

        public void setRentStart(String rentStart) {
            this.rentStart = rentStart;
        }

        public String getRentEnd() {
            return rentEnd;
        }

        public void setRentEnd(String rentEnd) {
            this.rentEnd = rentEnd;
        }

        public double getLeftPayment() {
            return leftPayment;
        }

        public void setLeftPayment(double leftPayment) {
            this.leftPayment = leftPayment;
        }

        public int getPayNum() {
            return payNum;
        }

        public void setPayNum(int payNum) {
            this.payNum = payNum;
        }
    }
}
