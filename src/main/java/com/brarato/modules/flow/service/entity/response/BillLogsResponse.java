/*
 * Plain bean whose fields are all primitives or Strings, so the whole entry can be serialized into
 * an Intent extra. Every value is stored as sent or as copied in, with no derived logic.
 */
package com.brarato.modules.flow.service.entity.response;

import java.io.Serializable;

/**
 * One entry of the transaction journal (流水), or one fee line of a transaction's detail. hasPay 1
 * is income, anything else expenditure. income and expenditure are not sent with the entry: the
 * journal copies the totals of the entry's month onto it. Serializable because the entry is handed
 * to the transaction detail screen.
 */
public class BillLogsResponse implements Serializable {

    /**
     * Both ids stay 0 when absent.
     */
    private int billId;
    private int contractId;
    /**
     * An absent value leaves 0, so the entry reads as expenditure.
     */
    private int hasPay;
    private String paySourceStr;
    private String typeName;
    private String feeTypeName;
    private String userName;
    private String addressFull;
    /**
     * Time of payment in milliseconds.
     */
    private long payDate;
    /**
     * Display text sent separately; nothing here derives it from payDate.
     */
    private String payDateStr;
    private String receTypeStr;
    private String commitUser;
    private String description;
    /**
     * Both stay as sent strings and are not parsed here.
     */
    private String rentStart;
    private String rentEnd;
    /**
     * amount is a float and absAmount a double; both are stored as sent, and absAmount is not
     * computed from amount here.
     */
    private float amount;
    private double absAmount;
    /**
     * Both stay 0.0 until the journal copies the month totals onto the entry.
     */
    private double income;
    private double expenditure;

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public int getContractId() {
        return contractId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }

    public int getHasPay() {
        return hasPay;
    }

    public void setHasPay(int hasPay) {
        this.hasPay = hasPay;
    }

    public String getPaySourceStr() {
        return paySourceStr;
    }

    public void setPaySourceStr(String paySourceStr) {
        this.paySourceStr = paySourceStr;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getFeeTypeName() {
        return feeTypeName;
    }

    public void setFeeTypeName(String feeTypeName) {
        this.feeTypeName = feeTypeName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddressFull() {
        return addressFull;
    }

    public void setAddressFull(String addressFull) {
        this.addressFull = addressFull;
    }

    public long getPayDate() {
        return payDate;
    }

    public void setPayDate(long payDate) {
        this.payDate = payDate;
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

    public String getCommitUser() {
        return commitUser;
    }

    public void setCommitUser(String commitUser) {
        this.commitUser = commitUser;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public double getAbsAmount() {
        return absAmount;
    }

    public void setAbsAmount(double absAmount) {
        this.absAmount = absAmount;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public double getExpenditure() {
        return expenditure;
    }

    public void setExpenditure(double expenditure) {
        this.expenditure = expenditure;
    }
}
