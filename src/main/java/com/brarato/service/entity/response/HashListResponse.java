/*
 * Plain holder for a response made up only of String fields named after categories. Each getter
 * returns the field as last set and each setter overwrites it, with no parsing, trimming or
 * validation. Every field is therefore null until its setter runs, and any format inside the
 * strings is left to the code that reads them.
 */
package com.brarato.service.entity.response;

public class HashListResponse {

    /**
     * These four fields are declared first, but their accessors are spread through the class.
     * getPrepayment, getConfig, getAmenity and getCosttype read them like any other field.
     */
    private String prepayment;
    private String config;
    private String amenity;
    private String costtype;

    private String recetype;//收据条目
    private String deposititemtype;//押金条目
    private String settingitem;//设置条目
    private String financestatus;//财务状态
    private String huohetech;
    private String houseamenity;//房屋配套
    /**
     * city and citylist, which is declared last, are two separate fields; setting one leaves the
     * other as it was.
     */
    private String city;
    private String actiontypes;//客户维护内容
    private String demandstate;//求租状态
    private String joymeter;
    private String billtype;//账单类型
    private String demandpoint;//求租看点
    private String zodiac;//租户生肖
    private String gender;//租户性别
    /**
     * feature, aptfeature and buildfeature are three independent strings, as are amenity,
     * houseamenity, buildamenity and roomamenity, so a change to one category never shows up in
     * the others.
     */
    private String feature;//房源配置
    private String bank;//银行信息
    private String zelkova;
    private String biztype;//收支来源类型
    private String generation;
    private String citysort;
    private String orientation;//房屋朝向
    private String recourcetype;//租户来源
    private String job;//租户职务
    private String buildamenity;//公寓配套
    private String roomamenity;//房间配套
    /**
     * livingcosttype is separate from costtype; nothing in this class links or copies one into the
     * other.
     */
    private String livingcosttype;//生活成本类型
    private String country;//国籍信息
    private String aptfeature;//公寓配置
    private String yeeuu;
    private String demandhousetype;//求租房屋类型
    private String buildfeature;//房屋配置
    private String roomtype;//房屋类型
    private String searchsettings;
    private String dding;
    private String idcardtypes;//证件类型
    private String roomitemstype;//房间条目类型
    private String danbay;
    private String contags;
    private String powerbee;
    private String channel;
    private String potentialflatmatetype;
    private String citylist;

    /**
     * Accessors are not in declaration order: citylist and potentialflatmatetype, the last fields
     * declared, come first, and the rest follow their own order, so find a field's accessors by
     * name rather than by position.
     */
    public String getCitylist() {
        return citylist;
    }

    public void setCitylist(String citylist) {
        this.citylist = citylist;
    }

    public String getPotentialflatmatetype() {
        return potentialflatmatetype;
    }

    public void setPotentialflatmatetype(String potentialflatmatetype) {
        this.potentialflatmatetype = potentialflatmatetype;
    }

    /**
     * Each getter returns the stored reference as is, and each setter replaces it outright.
     * Passing null clears the value, and a new string is never merged with an earlier one.
     */
    public String getRecetype() {
        return recetype;
    }

    public void setRecetype(String recetype) {
        this.recetype = recetype;
    }

    public String getDeposititemtype() {
        return deposititemtype;
    }

    public void setDeposititemtype(String deposititemtype) {
        this.deposititemtype = deposititemtype;
    }

    public String getSettingitem() {
        return settingitem;
    }

    public void setSettingitem(String settingitem) {
        this.settingitem = settingitem;
    }

    public String getFinancestatus() {
        return financestatus;
    }

    public void setFinancestatus(String financestatus) {
        this.financestatus = financestatus;
    }

    public String getHuohetech() {
        return huohetech;
    }

    public void setHuohetech(String huohetech) {
        this.huohetech = huohetech;
    }

    public String getHouseamenity() {
        return houseamenity;
    }

    public void setHouseamenity(String houseamenity) {
        this.houseamenity = houseamenity;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getActiontypes() {
        return actiontypes;
    }

    public void setActiontypes(String actiontypes) {
        this.actiontypes = actiontypes;
    }

    public String getDemandstate() {
        return demandstate;
    }

    public void setDemandstate(String demandstate) {
        this.demandstate = demandstate;
    }

    public String getJoymeter() {
        return joymeter;
    }

    public void setJoymeter(String joymeter) {
        this.joymeter = joymeter;
    }

    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public String getDemandpoint() {
        return demandpoint;
    }

    public void setDemandpoint(String demandpoint) {
        this.demandpoint = demandpoint;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    /**
     * config is one of the first fields declared, yet its accessors sit among the later ones; it
     * behaves exactly like the rest.
     */
    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getZelkova() {
        return zelkova;
    }

    public void setZelkova(String zelkova) {
        this.zelkova = zelkova;
    }

    public String getBiztype() {
        return biztype;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public String getGeneration() {
        return generation;
    }

    public void setGeneration(String generation) {
        this.generation = generation;
    }

    public String getCitysort() {
        return citysort;
    }

    public void setCitysort(String citysort) {
        this.citysort = citysort;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getM2mkey() {
        return m2mkey;
    }

    public void setM2mkey(String m2mkey) {
        this.m2mkey = m2mkey;
    }

    /**
     * Declared here, below getM2mkey and setM2mkey, rather than with the other fields. Methods may
     * use an instance field declared later in the class, so the accessors above compile and behave
     * the same, and the value is null until setM2mkey runs.
     */
    private String m2mkey;

    public String getRecourcetype() {
        return recourcetype;
    }

    public void setRecourcetype(String recourcetype) {
        this.recourcetype = recourcetype;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getBuildamenity() {
        return buildamenity;
    }

    public void setBuildamenity(String buildamenity) {
        this.buildamenity = buildamenity;
    }

    public String getRoomamenity() {
        return roomamenity;
    }

    public void setRoomamenity(String roomamenity) {
        this.roomamenity = roomamenity;
    }

    /**
     * amenity holds its own string; houseamenity, buildamenity and roomamenity are read and
     * written only through their own accessors, never through this pair.
     */
    public String getAmenity() {
        return amenity;
    }

    public void setAmenity(String amenity) {
        this.amenity = amenity;
    }

    public String getLivingcosttype() {
        return livingcosttype;
    }

    public void setLivingcosttype(String livingcosttype) {
        this.livingcosttype = livingcosttype;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAptfeature() {
        return aptfeature;
    }

    public void setAptfeature(String aptfeature) {
        this.aptfeature = aptfeature;
    }

    public String getYeeuu() {
        return yeeuu;
    }

    public void setYeeuu(String yeeuu) {
        this.yeeuu = yeeuu;
    }

    public String getDemandhousetype() {
        return demandhousetype;
    }

    public void setDemandhousetype(String demandhousetype) {
        this.demandhousetype = demandhousetype;
    }

    public String getBuildfeature() {
        return buildfeature;
    }

    public void setBuildfeature(String buildfeature) {
        this.buildfeature = buildfeature;
    }

    /**
     * roomtype, roomitemstype and demandhousetype are separate fields, and each setter touches
     * only its own field.
     */
    public String getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    public String getSearchsettings() {
        return searchsettings;
    }

    public void setSearchsettings(String searchsettings) {
        this.searchsettings = searchsettings;
    }

    public String getDding() {
        return dding;
    }

    public void setDding(String dding) {
        this.dding = dding;
    }

    /**
     * Like every field here, prepayment is kept as a raw string rather than a number or flag, and
     * no conversion happens in this class.
     */
    public String getPrepayment() {
        return prepayment;
    }

    public void setPrepayment(String prepayment) {
        this.prepayment = prepayment;
    }

    public String getIdcardtypes() {
        return idcardtypes;
    }

    public void setIdcardtypes(String idcardtypes) {
        this.idcardtypes = idcardtypes;
    }

    public String getRoomitemstype() {
        return roomitemstype;
    }

    public void setRoomitemstype(String roomitemstype) {
        this.roomitemstype = roomitemstype;
    }

    public String getDanbay() {
        return danbay;
    }

    public void setDanbay(String danbay) {
        this.danbay = danbay;
    }

    public String getContags() {
        return contags;
    }

    public void setContags(String contags) {
        this.contags = contags;
    }

    public String getPowerbee() {
        return powerbee;
    }

    public void setPowerbee(String powerbee) {
        this.powerbee = powerbee;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * costtype and livingcosttype are independent, so code that needs both must call both getters.
     */
    public String getCosttype() {
        return costtype;
    }

    public void setCosttype(String costtype) {
        this.costtype = costtype;
    }
}
