/*
 * Holds one page of contract records as plain data. The outer class carries paging counters and a
 * list of DataBean rows, and each DataBean carries the fields of one row. Values go in only
 * through the setters and come out through the getters, so no call order is required, but a getter
 * called before its setter returns Java's default: 0 for numbers and null for String and List.
 * Every field has a public getter and setter in JavaBean naming, and both classes rely on the
 * implicit public no-argument constructor. Apart from the int-to-float widening in setPaid, the
 * classes do no validation and no conversion between related fields.
 */
package com.brarato.modules.contract.service.entity.response;

import java.util.List;

/**
 * A new instance starts with all six int counters at 0, fetchTime at 0L and data at null, because
 * no constructor or initializer sets them.
 */
public class ContractContentResponse {

    /**
     * Stored as given; nothing here ties it to the size of data, so a page holding 10 rows may
     * report any count the setter received.
     */
    private int count;
    /**
     * A long, so it accepts values beyond int's maximum of 2,147,483,647; the class attaches no
     * unit to it.
     */
    private long fetchTime;
    /**
     * limit and offset are held separately from pageNum and pageSize; no method derives one pair
     * from the other, so changing one leaves the other untouched.
     */
    private int limit;
    private int offset;
    private int pageNum;
    private int pageSize;
    /**
     * Not computed from count and pageSize; it holds whatever setPageTotal last received, or 0 if
     * that setter was never called.
     */
    private int pageTotal;
    /**
     * The rows of this page; null until setData is called, so a loop over getData() needs a null
     * check or a setData call first.
     */
    private List<DataBean> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    /**
     * Returns the same list object that was passed to setData, not a copy, so adding or removing
     * rows through the result changes what this response holds.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that list show through
     * getData; passing null returns the field to its initial state.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it is built with new ContractContentResponse.DataBean() without an outer
     * instance; a row has no field pointing back to the page that holds it.
     */
    public static class DataBean {

        /**
         * Time values in this class such as actSginTime, createTime and sginTime are Strings with
         * no parsing, so their format is whatever the setter received.
         */
        private String actSginTime;
        /**
         * actionStatus and actionStatusStr are separate fields; setting one never updates the
         * other, so code that changes the int must also set the String if both are read.
         */
        private int actionStatus;
        private String actionStatusStr;
        /**
         * The four address Strings are stored separately; addressFull is not assembled from
         * address, address1 and address2 here, so each must be set on its own.
         */
        private String address;
        private String address1;
        private String address2;
        private String addressFull;
        /**
         * Value and type pairs such as advance/advanceType, deposit/depositType, fee/feeType,
         * freeRent/freeRentType and paid/paidType are stored independently; nothing checks that a
         * type code fits its value.
         */
        private int advance;
        private int advanceType;
        private String allFirstName;
        private int bankId;
        /**
         * A String rather than a number, so leading zeros and digit counts beyond long's range are
         * kept exactly as received.
         */
        private String bankNo;
        private int billType;
        private int binding;
        private int bizType;
        /**
         * The ten btn-prefixed fields, like binding, are plain ints with no range check; nothing
         * limits them to 0 and 1, and an unset one reads as 0.
         */
        private int btnBinding;
        private int btnBolt;
        private int btnCheckout;
        private int btnCreate;
        private int btnDel;
        private int btnPre;
        private int btnRenew;
        private int btnReset;
        private int btnRestEnd;
        private int btnView;
        /**
         * The String fields building, room and estateName and the int fields buildingId, roomId
         * and estateId are not looked up from one another, so a row can carry an id while the
         * matching String is still null.
         */
        private String building;
        private int buildingId;
        private String cell;
        private int companyId;
        private int conBuildingId;
        /**
         * conRentEnd and conRentEndMill, like rentStart/rentStartMill and rentEnd/rentEndMill,
         * pair a String with a long that are never synchronised; setting the String leaves the
         * long at its previous value, or 0 if it was never set.
         */
        private String conRentEnd;
        private long conRentEndMill;
        private int conType;
        private int constate;
        private String createTime;
        private int createUserId;
        private String createUserName;
        /**
         * deposit, paid and price are float, which keeps about seven significant digits; 1234.56f,
         * for example, is stored as the nearest float, 1234.56005859375.
         */
        private float deposit;
        private int depositType;
        /**
         * diffDay and surplusDiffDay are Strings, not numbers, so arithmetic on them needs parsing
         * first, and they are null when the setter was never called.
         */
        private String diffDay;
        private int estateId;
        private String estateName;
        /**
         * An int, while deposit and price are float; a caller holding a fractional amount must
         * convert it before setFee, and a plain cast drops the fraction, so 99.5 becomes 99.
         */
        private int fee;
        private int feeType;
        private String firstName;
        private int flId;
        private int flatmateId;
        private String freeRent;
        private int freeRentType;
        private int gender;
        private int houseId;
        /**
         * An int; because equals and hashCode are not overridden, two DataBean objects with the
         * same id are still distinct in a HashSet or as HashMap keys.
         */
        private int id;
        private String idNum;
        private String mobilePhone;
        private int monthly;
        private int occupationId;
        private int overed;
        private float paid;
        private int paidType;
        /**
         * An int like id, but no method here links a row to another row whose id matches it.
         */
        private int parentId;
        private String payee;
        private int paymentCycle;
        private String photoUrl;
        private String photoUrlFull;
        private float price;
        /**
         * Separate text for price; setPrice does not format it, so after setPrice(2500f)
         * getPriceStr still returns whatever it held before.
         */
        private String priceStr;
        private int receType;
        private int renewStatus;
        private int rentConType;
        /**
         * Set independently of rentConType, so the text and the int can disagree unless both
         * setters are called together.
         */
        private String rentConTypeStr;
        private String rentEnd;
        private long rentEndMill;
        private String rentStart;
        private long rentStartMill;
        private int rentType;
        private String room;
        private int roomId;
        private String scattCon;
        /**
         * scattCon is a String while scattMergeType and scattType are ints; each of the three is
         * set on its own with no check against the others.
         */
        private int scattMergeType;
        private int scattType;
        private String serialNum;
        private String sginTime;
        private int sginUserId;
        private String sginUserName;
        private int status;
        private String surplusDiffDay;
        private int tagId;
        /**
         * Held apart from tagId; setTagId leaves this String unchanged, so it stays null until
         * setTagIdStr is called.
         */
        private String tagIdStr;
        private String thumbnailFull;
        /**
         * A String even though price is a float, so comparing the two first requires parsing this
         * one.
         */
        private String yearPrice;
        private String yearSubCon;
        /**
         * yearType and yearValue are plain ints with no range check; an unset one reads as 0.
         */
        private int yearType;
        private int yearValue;

        public String getActSginTime() {
            return actSginTime;
        }

        public void setActSginTime(String actSginTime) {
            this.actSginTime = actSginTime;
        }

        public int getActionStatus() {
            return actionStatus;
        }

        public void setActionStatus(int actionStatus) {
            this.actionStatus = actionStatus;
        }

        public String getActionStatusStr() {
            return actionStatusStr;
        }

        public void setActionStatusStr(String actionStatusStr) {
            this.actionStatusStr = actionStatusStr;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress1() {
            return address1;
        }

        public void setAddress1(String address1) {
            this.address1 = address1;
        }

        public String getAddress2() {
            return address2;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public String getAddressFull() {
            return addressFull;
        }

        public void setAddressFull(String addressFull) {
            this.addressFull = addressFull;
        }

        public int getAdvance() {
            return advance;
        }

        public void setAdvance(int advance) {
            this.advance = advance;
        }

        public int getAdvanceType() {
            return advanceType;
        }

        public void setAdvanceType(int advanceType) {
            this.advanceType = advanceType;
        }

        public String getAllFirstName() {
            return allFirstName;
        }

        public void setAllFirstName(String allFirstName) {
            this.allFirstName = allFirstName;
        }

        public int getBankId() {
            return bankId;
        }

        public void setBankId(int bankId) {
            this.bankId = bankId;
        }

        public String getBankNo() {
            return bankNo;
        }

        public void setBankNo(String bankNo) {
            this.bankNo = bankNo;
        }

        public int getBillType() {
            return billType;
        }

        public void setBillType(int billType) {
            this.billType = billType;
        }

        public int getBinding() {
            return binding;
        }

        public void setBinding(int binding) {
            this.binding = binding;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public int getBtnBinding() {
            return btnBinding;
        }

        public void setBtnBinding(int btnBinding) {
            this.btnBinding = btnBinding;
        }

        public int getBtnBolt() {
            return btnBolt;
        }

        public void setBtnBolt(int btnBolt) {
            this.btnBolt = btnBolt;
        }

        public int getBtnCheckout() {
            return btnCheckout;
        }

        public void setBtnCheckout(int btnCheckout) {
            this.btnCheckout = btnCheckout;
        }

        public int getBtnCreate() {
            return btnCreate;
        }

        public void setBtnCreate(int btnCreate) {
            this.btnCreate = btnCreate;
        }

        public int getBtnDel() {
            return btnDel;
        }

        public void setBtnDel(int btnDel) {
            this.btnDel = btnDel;
        }

        public int getBtnPre() {
            return btnPre;
        }

        public void setBtnPre(int btnPre) {
            this.btnPre = btnPre;
        }

        public int getBtnRenew() {
            return btnRenew;
        }

        public void setBtnRenew(int btnRenew) {
            this.btnRenew = btnRenew;
        }

        public int getBtnReset() {
            return btnReset;
        }

        public void setBtnReset(int btnReset) {
            this.btnReset = btnReset;
        }

        public int getBtnRestEnd() {
            return btnRestEnd;
        }

        public void setBtnRestEnd(int btnRestEnd) {
            this.btnRestEnd = btnRestEnd;
        }

        public int getBtnView() {
            return btnView;
        }

        public void setBtnView(int btnView) {
            this.btnView = btnView;
        }

        public String getBuilding() {
            return building;
        }

        public void setBuilding(String building) {
            this.building = building;
        }

        public int getBuildingId() {
            return buildingId;
        }

        public void setBuildingId(int buildingId) {
            this.buildingId = buildingId;
        }

        public String getCell() {
            return cell;
        }

        public void setCell(String cell) {
            this.cell = cell;
        }

        public int getCompanyId() {
            return companyId;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }

        public int getConBuildingId() {
            return conBuildingId;
        }

        public void setConBuildingId(int conBuildingId) {
            this.conBuildingId = conBuildingId;
        }

        public String getConRentEnd() {
            return conRentEnd;
        }

        public void setConRentEnd(String conRentEnd) {
            this.conRentEnd = conRentEnd;
        }

        public long getConRentEndMill() {
            return conRentEndMill;
        }

        public void setConRentEndMill(long conRentEndMill) {
            this.conRentEndMill = conRentEndMill;
        }

        public int getConType() {
            return conType;
        }

        public void setConType(int conType) {
            this.conType = conType;
        }

        public int getConstate() {
            return constate;
        }

        public void setConstate(int constate) {
            this.constate = constate;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(int createUserId) {
            this.createUserId = createUserId;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public void setCreateUserName(String createUserName) {
            this.createUserName = createUserName;
        }

        public float getDeposit() {
            return deposit;
        }

        public void setDeposit(float deposit) {
            this.deposit = deposit;
        }

        public int getDepositType() {
            return depositType;
        }

        public void setDepositType(int depositType) {
            this.depositType = depositType;
        }

        public String getDiffDay() {
            return diffDay;
        }

        public void setDiffDay(String diffDay) {
            this.diffDay = diffDay;
        }

        public int getEstateId() {
            return estateId;
        }

        public void setEstateId(int estateId) {
            this.estateId = estateId;
        }

        public String getEstateName() {
            return estateName;
        }

        public void setEstateName(String estateName) {
            this.estateName = estateName;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getFeeType() {
            return feeType;
        }

        public void setFeeType(int feeType) {
            this.feeType = feeType;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public int getFlId() {
            return flId;
        }

        public void setFlId(int flId) {
            this.flId = flId;
        }

        public int getFlatmateId() {
            return flatmateId;
        }

        public void setFlatmateId(int flatmateId) {
            this.flatmateId = flatmateId;
        }

        public String getFreeRent() {
            return freeRent;
        }

        public void setFreeRent(String freeRent) {
            this.freeRent = freeRent;
        }

        public int getFreeRentType() {
            return freeRentType;
        }

        public void setFreeRentType(int freeRentType) {
            this.freeRentType = freeRentType;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getHouseId() {
            return houseId;
        }

        public void setHouseId(int houseId) {
            this.houseId = houseId;
        }

        /**
         * Returns the primitive id, so a row whose id was never set reads as 0, the same value as
         * an explicit setId(0).
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMonthly() {
            return monthly;
        }

        public void setMonthly(int monthly) {
            this.monthly = monthly;
        }

        public int getOvered() {
            return overed;
        }

        public void setOvered(int overed) {
            this.overed = overed;
        }

        /**
         * Returns the float field; when it was filled through setPaid, the value is the int
         * argument widened to float.
         */
        public float getPaid() {
            return paid;
        }

        /**
         * Takes an int, which Java widens to float on assignment; setPaid(1500) stores 1500.0f.
         * Ints above 16,777,216 can land on the nearest float, so 16,777,217 is read back as
         * 16,777,216.0f.
         */
        public void setPaid(int paid) {
            this.paid = paid;
        }

        public int getPaidType() {
            return paidType;
        }

        public void setPaidType(int paidType) {
            this.paidType = paidType;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getPayee() {
            return payee;
        }

        public void setPayee(String payee) {
            this.payee = payee;
        }

        public int getPaymentCycle() {
            return paymentCycle;
        }

        public void setPaymentCycle(int paymentCycle) {
            this.paymentCycle = paymentCycle;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getPhotoUrlFull() {
            return photoUrlFull;
        }

        public void setPhotoUrlFull(String photoUrlFull) {
            this.photoUrlFull = photoUrlFull;
        }

        /**
         * Returns the float as stored; no rounding to two decimal places happens here, so
         * formatting for display is left to the caller.
         */
        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getPriceStr() {
            return priceStr;
        }

        public void setPriceStr(String priceStr) {
            this.priceStr = priceStr;
        }

        public int getReceType() {
            return receType;
        }

        public void setReceType(int receType) {
            this.receType = receType;
        }

        public int getRenewStatus() {
            return renewStatus;
        }

        public void setRenewStatus(int renewStatus) {
            this.renewStatus = renewStatus;
        }

        public int getRentConType() {
            return rentConType;
        }

        public void setRentConType(int rentConType) {
            this.rentConType = rentConType;
        }

        public String getRentConTypeStr() {
            return rentConTypeStr;
        }

        public void setRentConTypeStr(String rentConTypeStr) {
            this.rentConTypeStr = rentConTypeStr;
        }

        public String getRentEnd() {
            return rentEnd;
        }

        public void setRentEnd(String rentEnd) {
            this.rentEnd = rentEnd;
        }

        public long getRentEndMill() {
            return rentEndMill;
        }

        public void setRentEndMill(long rentEndMill) {
            this.rentEndMill = rentEndMill;
        }

        public String getRentStart() {
            return rentStart;
        }

        public void setRentStart(String rentStart) {
            this.rentStart = rentStart;
        }

        public long getRentStartMill() {
            return rentStartMill;
        }

        public void setRentStartMill(long rentStartMill) {
            this.rentStartMill = rentStartMill;
        }

        public int getRentType() {
            return rentType;
        }

        public void setRentType(int rentType) {
            this.rentType = rentType;
        }

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getScattCon() {
            return scattCon;
        }

        public void setScattCon(String scattCon) {
            this.scattCon = scattCon;
        }

        public int getScattMergeType() {
            return scattMergeType;
        }

        public void setScattMergeType(int scattMergeType) {
            this.scattMergeType = scattMergeType;
        }

        public int getScattType() {
            return scattType;
        }

        public void setScattType(int scattType) {
            this.scattType = scattType;
        }

        public String getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public String getSginTime() {
            return sginTime;
        }

        public void setSginTime(String sginTime) {
            this.sginTime = sginTime;
        }

        public int getSginUserId() {
            return sginUserId;
        }

        public void setSginUserId(int sginUserId) {
            this.sginUserId = sginUserId;
        }

        public String getSginUserName() {
            return sginUserName;
        }

        public void setSginUserName(String sginUserName) {
            this.sginUserName = sginUserName;
        }

        /**
         * A primitive int, so 0 is returned both when setStatus(0) was called and when status was
         * never set; the class cannot tell the two apart.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getSurplusDiffDay() {
            return surplusDiffDay;
        }

        public void setSurplusDiffDay(String surplusDiffDay) {
            this.surplusDiffDay = surplusDiffDay;
        }

        public int getTagId() {
            return tagId;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public String getTagIdStr() {
            return tagIdStr;
        }

        public void setTagIdStr(String tagIdStr) {
            this.tagIdStr = tagIdStr;
        }

        public String getThumbnailFull() {
            return thumbnailFull;
        }

        public void setThumbnailFull(String thumbnailFull) {
            this.thumbnailFull = thumbnailFull;
        }

        public String getYearPrice() {
            return yearPrice;
        }

        public void setYearPrice(String yearPrice) {
            this.yearPrice = yearPrice;
        }

        public String getYearSubCon() {
            return yearSubCon;
        }

        public void setYearSubCon(String yearSubCon) {
            this.yearSubCon = yearSubCon;
        }

        public int getYearType() {
            return yearType;
        }

        public void setYearType(int yearType) {
            this.yearType = yearType;
        }

        public int getYearValue() {
            return yearValue;
        }

        public void setYearValue(int yearValue) {
            this.yearValue = yearValue;
        }

        /**
         * A String, so any leading plus sign, spaces or leading zeros are kept exactly as passed
         * to setMobilePhone, with no normalisation.
         */
        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        /**
         * Defaults to 0 when never set; because the field is a primitive int, that default looks
         * the same as an explicit 0.
         */
        public int getOccupationId() {
            return occupationId;
        }

        public void setOccupationId(int occupationId) {
            this.occupationId = occupationId;
        }

        /**
         * A String rather than a number, so leading zeros and any non-digit characters are
         * returned exactly as given to setIdNum.
         */
        public String getIdNum() {
            return idNum;
        }

        public void setIdNum(String idNum) {
            this.idNum = idNum;
        }
    }
}
