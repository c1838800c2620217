/*
 * Holds one titled group of bills and the bills in it, as plain data whose getters and setters
 * store and return fields unchanged. The group's type is a raw int. Each nested PaymentsBean
 * describes one bill: its pay type and instalment number, the due date, the rent period it covers
 * and the amount still to pay. The payments list is handed out by reference, not copied.
 */
package com.brarato.modules.contract.service.entity.response;

import java.util.List;

/**
 * One group of previewed contract bills (contracts/show-payment-group), such as the bills due
 * before move-in (type 0).
 */
public class PaymentGroupResponse {

    private String title;
    private int type;
    /**
     * Null until setPayments is called, so code that loops over it needs a null check.
     */
    private List<PaymentsBean> payments;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<PaymentsBean> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentsBean> payments) {
        this.payments = payments;
    }

    /**
     * One bill of the group. payType 3 is a deposit; other types are rent instalments numbered by
     * payNum.
     */
    public static class PaymentsBean {

        private int payType;
        private int payNum;
        /**
         * deadLine, rentStart and rentEnd are unparsed strings; nothing here checks that rentStart
         * comes before rentEnd.
         */
        private String deadLine;
        private String rentStart;
        private String rentEnd;
        /**
         * A double amount, so totals over several bills can pick up binary rounding error and
         * should be rounded before display.
         */
        private double leftPayment;

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public int getPayNum() {
            return payNum;
        }

        public void setPayNum(int payNum) {
            this.payNum = payNum;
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
    }
}
