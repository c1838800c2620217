/*
 * Holds one reminder row as flat mutable fields: ids linking it to a contract and a payment, the
 * bill type, the first name and address, the amount, the payment-type text, two notice date texts,
 * the period, and two checkbox flags. It has only getters and setters. Every primitive field reads
 * 0 or false until it is set.
 */
package com.brarato.service.entity.response;

/**
 * One reminder row (催租/催付/搬入/搬出/预定). isCheck and isCheckShow are screen state only: whether the
 * row's checkbox is ticked and shown.
 */
public class NoticeResponse {

    /**
     * The row's own id, separate from contractId and paymentId below.
     */
    private int id;
    private int contractId;
    private int paymentId;
    /**
     * 5 for an owner (业主) bill.
     */
    private int billType;
    private String firstName;
    private String address;
    /**
     * A float amount, so values with cents are held only approximately.
     */
    private float amount;
    private String payTypeDesc;
    /**
     * Both notice fields are text, so neither can be compared as a date without parsing.
     */
    private String noticeDate;
    private String noticeDayStr;
    /**
     * Above 0 the delay-day text is drawn in black, otherwise in the theme colour.
     */
    private int noticePeriod;
    /**
     * Both flags start false, so a new row is unticked and its checkbox hidden.
     */
    private boolean isCheck;
    private boolean isCheckShow;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContractId() {
        return contractId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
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

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public void setPayTypeDesc(String payTypeDesc) {
        this.payTypeDesc = payTypeDesc;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public String getNoticeDayStr() {
        return noticeDayStr;
    }

    public void setNoticeDayStr(String noticeDayStr) {
        this.noticeDayStr = noticeDayStr;
    }

    public int getNoticePeriod() {
        return noticePeriod;
    }

    public void setNoticePeriod(int noticePeriod) {
        this.noticePeriod = noticePeriod;
    }

    /**
     * JavaBeans naming reads isCheck() and setCheck() as a property called check, not isCheck.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * This pair likewise names the property checkShow.
     */
    public boolean isCheckShow() {
        return isCheckShow;
    }

    public void setCheckShow(boolean isCheckShow) {
        this.isCheckShow = isCheckShow;
    }
}
