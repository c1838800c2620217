/*
 * Carries one bill as the server sends it, with its fee records nested as RecordListBean, and
 * holds no logic beyond getters and setters. Codes such as hasPay, status, billType and remStatus
 * are plain ints whose meaning the server fixes. Amounts are doubles and dates stay as text. Unset
 * int and double fields read 0 and unset references read null, recordList included, so readers
 * check for null as well as for empty.
 */
package com.brarato.modules.billcenter.service.entity.response;

import java.util.List;

/**
 * 账单详情: one bill with its fee records. hasPay 1 is a bill to collect, anything else a bill to pay;
 * status 2 is pending and 6 is voided.
 */
public class PaymentInfoResponse {

    /**
     * The ids here are ints, while a record's id is a long.
     */
    private int contractId;
    private int noticeId;
    private int actionType;
    private int paymentType;
    /**
     * 5 for an owner (业主) bill.
     */
    private int billType;
    /**
     * Only 2 and 6 are named above; any other value passes through unchanged.
     */
    private int status;
    /**
     * 1 while a reminder may still be sent today.
     */
    private int remStatus;
    /**
     * Each record carries its own hasPay as well; this class never keeps the bill's value and the
     * records' values in step.
     */
    private int hasPay;
    private String typeName;
    private String firstName;
    private String address;
    /**
     * Amounts are binary doubles, so sums of them carry rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; round them before showing or comparing.
     */
    private double payment;
    private double recePayment;
    private double leftPayment;
    /**
     * Kept as the server's text; nothing here parses the date or checks its format.
     */
    private String deadLine;
    private String payDate;
    private String remark;
    /**
     * 支付账户信息: account holder.
     */
    private String payee;
    /**
     * A String, so leading zeros and long account numbers pass through unchanged.
     */
    private String accountNo;
    private int bankId;
    private List<RecordListBean> recordList;

    public int getContractId() {
        return contractId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRemStatus() {
        return remStatus;
    }

    public void setRemStatus(int remStatus) {
        this.remStatus = remStatus;
    }

    public int getHasPay() {
        return hasPay;
    }

    public void setHasPay(int hasPay) {
        this.hasPay = hasPay;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public double getRecePayment() {
        return recePayment;
    }

    public void setRecePayment(double recePayment) {
        this.recePayment = recePayment;
    }

    public double getLeftPayment() {
        return leftPayment;
    }

    public void setLeftPayment(double leftPayment) {
        this.leftPayment = leftPayment;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bill.
     */
    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    /**
     * Stores the given list, not a copy.
     */
    public void setRecordList(List<RecordListBean> recordList) {
        this.recordList = recordList;
    }

    /**
     * One fee record of the bill. unitFee 0 marks a one-off charge, otherwise it is the monthly
     * fee.
     */
    public static class RecordListBean {

        /**
         * A long, unlike the bill's int ids.
         */
        private long id;
        /**
         * The record's own hasPay, separate from the bill's field of the same name.
         */
        private int hasPay;
        private String typeName;
        private double amount;
        private double leftPayment;
        private double unitFee;
        /**
         * rentStart and rentEnd stay as the server's text, and nothing here checks their order.
         */
        private String rentStart;
        private String rentEnd;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getHasPay() {
            return hasPay;
        }

        public void setHasPay(int hasPay) {
            this.hasPay = hasPay;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getLeftPayment() {
            return leftPayment;
        }

        public void setLeftPayment(double leftPayment) {
            this.leftPayment = leftPayment;
        }

        public double getUnitFee() {
            return unitFee;
        }

        public void setUnitFee(double unitFee) {
            this.unitFee = unitFee;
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
    }
}
