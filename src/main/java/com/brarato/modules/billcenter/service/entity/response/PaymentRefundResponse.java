/*
 * Carries the settlement for ending a contract as plain data: which contract and payment it
 * belongs to, what kind of contract it is, the deposit already paid, where money is paid out
 * (payee name, account number and bank id) and the list of single settlement items. There is no
 * logic here. Every getter returns its field as stored and every setter overwrites it, so checking
 * any value is left to whoever fills or reads the object. The items are nested PrListBean objects,
 * held by reference in prList.
 */
package com.brarato.modules.billcenter.service.entity.response;

import java.util.List;

/**
 * 退租/退定结算: the deposit already paid and the settlement items of a contract.
 */
public class PaymentRefundResponse {

    /**
     * Ints that are never set read as 0, so a missing id or type cannot be told apart from a real
     * 0.
     */
    private int contractId;
    private int paymentId;
    private int rentConType;
    /**
     * 5 for an owner (业主) contract.
     */
    private int billType;
    /**
     * A double, so adding it to item amounts can give values like 0.30000000000000004; round
     * before comparing or showing such sums.
     */
    private double paidDeposit;
    private String payee;
    private String accountNo;
    private int bankId;
    /**
     * getPrList returns this same list, not a copy, so changes made through it change this
     * response; it is null until setPrList is called.
     */
    private List<PrListBean> prList;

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

    public int getRentConType() {
        return rentConType;
    }

    public void setRentConType(int rentConType) {
        this.rentConType = rentConType;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public double getPaidDeposit() {
        return paidDeposit;
    }

    public void setPaidDeposit(double paidDeposit) {
        this.paidDeposit = paidDeposit;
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

    public List<PrListBean> getPrList() {
        return prList;
    }

    public void setPrList(List<PrListBean> prList) {
        this.prList = prList;
    }

    /**
     * One settlement item. Items added on the refund screen get localTypeId 2 and a local id; the
     * server's own items keep their ids. hasPay 1 is income, 2 expense; status 1 items are already
     * settled.
     */
    public static class PrListBean {

        /**
         * One field holds both server ids and locally assigned ids, so localTypeId is needed to
         * tell the two kinds apart.
         */
        private long id;
        private long typeId;
        private String typeName;
        /**
         * The amount does not carry the direction of the money; hasPay says whether it is income
         * or expense.
         */
        private double amount;
        private int hasPay;
        private int subTypeId;
        private int localTypeId;
        private int status;
        /**
         * rentStart and rentEnd are kept as unparsed text; nothing here checks their format or
         * their order.
         */
        private String rentStart;
        private String rentEnd;
        private String description;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getTypeId() {
            return typeId;
        }

        public void setTypeId(long typeId) {
            this.typeId = typeId;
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

        public int getHasPay() {
            return hasPay;
        }

        public void setHasPay(int hasPay) {
            this.hasPay = hasPay;
        }

        public int getSubTypeId() {
            return subTypeId;
        }

        public void setSubTypeId(int subTypeId) {
            this.subTypeId = subTypeId;
        }

        public int getLocalTypeId() {
            return localTypeId;
        }

        public void setLocalTypeId(int localTypeId) {
            this.localTypeId = localTypeId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
