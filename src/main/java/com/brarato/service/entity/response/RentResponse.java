/*
 * Holds a rent bill summary as plain data: rent dates, deposit and unpaid totals, payee and bank
 * details, and a list of bill entries in prList. Fields are private and reached through accessors
 * that only read or assign, with no validation, conversion or side effect, so values come out
 * exactly as they went in. Each PrListBean entry carries its own amounts, dates, type codes and
 * timestamps, stored apart from the enclosing response's fields.
 */
package com.brarato.service.entity.response;

import java.io.Serializable;
import java.util.List;

public class RentResponse {

    /**
     * The three rent dates are kept as text; nothing in this class parses or checks them, so their
     * format is whatever the setter received, and a null from the getter means the value was never
     * set.
     */
    private String rentStart;
    private String conRentEnd;
    private String rentEnd;
    /**
     * Money amounts use double, a binary floating-point type: values such as 0.1 are not exact, so
     * adding 0.1 and 0.2 gives 0.30000000000000004; round before display or equality comparison.
     */
    private double paidDeposit;
    private double unPaidPayment;
    /**
     * How many bills are still unpaid (the checkout detail's unPaidPaymentCount).
     */
    private int unPaidPaymentCount;
    /**
     * Primitive int fields read back as 0 when never set, so a 0 cannot be told apart from an
     * absent value; the boolean below likewise reads back as false.
     */
    private int paymentId;
    private boolean isLandloard;
    private int unPayed;
    /**
     * payee, accountNo and remark are typed Object, so any value can be stored and the getter
     * returns it uncast; a reader must check the runtime type before casting, or a
     * ClassCastException follows.
     */
    private Object payee;
    private Object accountNo;
    private int bankId;
    private String firstName;
    private String address;
    private Object remark;
    private List<PrListBean> prList;
    /**
     * billType, paymentId, rentStart and rentEnd also exist on each PrListBean; the outer values
     * and the entry values are separate fields, and setting one never changes the others.
     */
    private int billType;

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public String getRentStart() {
        return rentStart;
    }

    public void setRentStart(String rentStart) {
        this.rentStart = rentStart;
    }

    public String getConRentEnd() {
        return conRentEnd;
    }

    public void setConRentEnd(String conRentEnd) {
        this.conRentEnd = conRentEnd;
    }

    public String getRentEnd() {
        return rentEnd;
    }

    public void setRentEnd(String rentEnd) {
        this.rentEnd = rentEnd;
    }

    public double getPaidDeposit() {
        return paidDeposit;
    }

    public void setPaidDeposit(double paidDeposit) {
        this.paidDeposit = paidDeposit;
    }

    public double getUnPaidPayment() {
        return unPaidPayment;
    }

    public void setUnPaidPayment(double unPaidPayment) {
        this.unPaidPayment = unPaidPayment;
    }

    public int getUnPaidPaymentCount() {
        return unPaidPaymentCount;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    /**
     * Under JavaBeans naming, isIsLandloard and setIsLandloard describe a boolean property named
     * isLandloard, the same as the field name, so binding through accessors and binding through
     * fields use the same key.
     */
    public boolean isIsLandloard() {
        return isLandloard;
    }

    public void setIsLandloard(boolean isLandloard) {
        this.isLandloard = isLandloard;
    }

    public int getUnPayed() {
        return unPayed;
    }

    public void setUnPayed(int unPayed) {
        this.unPayed = unPayed;
    }

    public Object getPayee() {
        return payee;
    }

    public void setPayee(Object payee) {
        this.payee = payee;
    }

    public Object getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(Object accountNo) {
        this.accountNo = accountNo;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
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

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, not a copy: adding to or removing from the result changes
     * this response, and the result is null until setPrList is called.
     */
    public List<PrListBean> getPrList() {
        return prList;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show
     * through getPrList.
     */
    public void setPrList(List<PrListBean> prList) {
        this.prList = prList;
    }

    /**
     * One bill entry. Only this nested class implements Serializable; the outer RentResponse does
     * not, so Java serialization can write an entry but not the whole response. With no
     * serialVersionUID declared, the JVM derives one from the class shape, so adding, removing or
     * retyping a field changes it and reading back entries written before the change throws
     * InvalidClassException.
     */
    public static class PrListBean implements Serializable {
        private int position;
        private boolean isDel;
        private boolean isAdd;

        private double preAmount;
        /**
         * id is typed Object, unlike the int identifiers beside it, so it may hold any value or
         * null; cast only after checking its type.
         */
        private Object id;
        private int companyId;
        private int contractId;
        private int paymentId;
        private int bizType;
        private int billType;
        private int status;
        private int typeId;
        private double amount;
        /**
         * The payment fields typed Object accept any value; when an entry is serialized, each of
         * them must hold null or a Serializable value, or writing the entry throws
         * NotSerializableException.
         */
        private Object leftPayment;
        private Object recePayment;
        private int hasPay;
        private int paySource;
        private int subTypeId;
        private int costId;
        private int cycle;
        private String rentEnd;
        private String rentStart;
        private int payDay;
        private int payMonth;
        private double unitFee;
        private Object description;
        private int createUserId;
        private Object updateUserId;
        /**
         * The three timestamps are boxed Long, so unlike the int fields they read back as null
         * when unset; unboxing a null into a long throws NullPointerException, so check before
         * arithmetic.
         */
        private Long finishTime;
        private Long createTime;
        private Long updateTime;
        /**
         * The entry's remark is a String, while the outer response's remark is an Object; the two
         * are unrelated fields.
         */
        private String remark;
        private String typeName;
        private Object payTime;
        private Object parentSignId;
        private int payType;
        private Object costStr;
        private Object actionDesc;
        private Object operType;
        private Object deducPayment;
        private Object dingJinPayment;
        private Object paidPayment;
        private Object payed;
        /**
         * itemList is a wildcard list: its elements read back as Object, and through this type
         * nothing but null can be added, so a caller needing a typed list must cast or copy it.
         */
        private List<?> itemList;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Under JavaBeans naming, isDel/setDel and isAdd/setAdd expose properties called del and
         * add, while the fields are named isDel and isAdd; a mapper that binds through accessors
         * uses the short names, one that binds fields directly uses the long ones.
         */
        public boolean isDel() {
            return isDel;
        }

        public void setDel(boolean del) {
            isDel = del;
        }

        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean add) {
            isAdd = add;
        }

        public double getPreAmount() {
            return preAmount;
        }

        public void setPreAmount(double preAmount) {
            this.preAmount = preAmount;
        }

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public int getCompanyId() {
            return companyId;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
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

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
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

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public Object getLeftPayment() {
            return leftPayment;
        }

        public void setLeftPayment(Object leftPayment) {
            this.leftPayment = leftPayment;
        }

        public Object getRecePayment() {
            return recePayment;
        }

        public void setRecePayment(Object recePayment) {
            this.recePayment = recePayment;
        }

        public int getHasPay() {
            return hasPay;
        }

        public void setHasPay(int hasPay) {
            this.hasPay = hasPay;
        }

        public int getPaySource() {
            return paySource;
        }

        public void setPaySource(int paySource) {
            this.paySource = paySource;
        }

        public int getSubTypeId() {
            return subTypeId;
        }

        public void setSubTypeId(int subTypeId) {
            this.subTypeId = subTypeId;
        }

        public int getCostId() {
            return costId;
        }

        public void setCostId(int costId) {
            this.costId = costId;
        }

        public int getCycle() {
            return cycle;
        }

        public void setCycle(int cycle) {
            this.cycle = cycle;
        }

        public String getRentEnd() {
            return rentEnd;
        }

        public void setRentEnd(String rentEnd) {
            this.rentEnd = rentEnd;
        }

        public String getRentStart() {
            return rentStart;
        }

        public void setRentStart(String rentStart) {
            this.rentStart = rentStart;
        }

        public int getPayDay() {
            return payDay;
        }

        public void setPayDay(int payDay) {
            this.payDay = payDay;
        }

        public int getPayMonth() {
            return payMonth;
        }

        public void setPayMonth(int payMonth) {
            this.payMonth = payMonth;
        }

        public double getUnitFee() {
            return unitFee;
        }

        public void setUnitFee(double unitFee) {
            this.unitFee = unitFee;
        }

        public Object getDescription() {
            return description;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public Object getUpdateUserId() {
            return updateUserId;
        }

        public void setUpdateUserId(Object updateUserId) {
            this.updateUserId = updateUserId;
        }

        public Long getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(Long finishTime) {
            this.finishTime = finishTime;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public Long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Long updateTime) {
            this.updateTime = updateTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public Object getPayTime() {
            return payTime;
        }

        public void setPayTime(Object payTime) {
            this.payTime = payTime;
        }

        public Object getParentSignId() {
            return parentSignId;
        }

        public void setParentSignId(Object parentSignId) {
            this.parentSignId = parentSignId;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public Object getCostStr() {
            return costStr;
        }

        public void setCostStr(Object costStr) {
            this.costStr = costStr;
        }

        public Object getActionDesc() {
            return actionDesc;
        }

        public void setActionDesc(Object actionDesc) {
            this.actionDesc = actionDesc;
        }

        public Object getOperType() {
            return operType;
        }

        public void setOperType(Object operType) {
            this.operType = operType;
        }

        public Object getDeducPayment() {
            return deducPayment;
        }

        public void setDeducPayment(Object deducPayment) {
            this.deducPayment = deducPayment;
        }

        public Object getDingJinPayment() {
            return dingJinPayment;
        }

        public void setDingJinPayment(Object dingJinPayment) {
            this.dingJinPayment = dingJinPayment;
        }

        public Object getPaidPayment() {
            return paidPayment;
        }

        public void setPaidPayment(Object paidPayment) {
            this.paidPayment = paidPayment;
        }

        public Object getPayed() {
            return payed;
        }

        public void setPayed(Object payed) {
            this.payed = payed;
        }

        /**
         * Returns the stored list reference, null until set; element types are not checked
         * anywhere in this class.
         */
        public List<?> getItemList() {
            return itemList;
        }

        public void setItemList(List<?> itemList) {
            this.itemList = itemList;
        }

    }
}
