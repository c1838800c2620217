/*
 * Carries eighteen settings lookup lists in one response, each with a getter and setter that store
 * or return the list reference unchanged. Seventeen of the element types are empty subclasses of
 * SettingItemParent and take all their data from it; CitylistBean alone declares its own fields.
 * Because the subclasses add nothing, their effect is to make each list a distinct type, so a
 * List<JobListBean> cannot be assigned to a List<BanklistBean> even though the entries hold the
 * same kind of data.
 */
package com.brarato.service.entity.response;

import java.util.List;

/**
 * 用户基本设置(国家地区，银行等)
 */
public class SettingsListResponse {


    /**
     * Every list field is null until its setter runs; getters return the stored reference, so
     * callers should treat null as absent, and edits to a returned list change this response.
     */
    private List<CountryListBean> countrylist;

    /**
     * actiontypesBeans, amenityBeans and aptfeatureBeans end in Beans while the others end in list
     * or List; accessor names follow each field, so binding by name must use these exact
     * spellings.
     */
    private List<ActionTypesBean> actiontypesBeans;
    private List<AmenityBean> amenityBeans;
    private List<AptfeatureBean> aptfeatureBeans;
    private List<CitylistBean> citylist;
    private List<BanklistBean> banklist;

    private List<JobListBean> jobList;//职业
    private List<IDcarTypeListBean> idcardTypeList;//证件类型
    private List<FlatmateTypeListBean> flatmateTypeList;//房客类型
    private List<DemandHouseTypeListBean> demandHouseTypeList;//适合房屋类型
    private List<DemandPointListBean> demandPointList;//新房源发现渠道
    private List<OrientationListBean> orientationList;//房屋朝向
    private List<RoomTypeListBean> roomTypeList;//房间类型
    private List<LivingCostTypeBean> livingCostTypeBeans;//费用类型
    private List<HouseModelBean> houseModelList;//房源模型
    private List<HouseStateBean> houseStateList;//房源状态
    private List<ChannelBean> channelBeanList;//渠道列表
    private List<ConfigBean> configList;//房源配置

    public List<CountryListBean> getCountrylist() {
        return countrylist;
    }

    /**
     * setBanklist sits here and setCountrylist further down, away from their getters; every list
     * still has exactly one getter and one setter.
     */
    public void setBanklist(List<BanklistBean> banklist) {
        this.banklist = banklist;
    }

    public List<ActionTypesBean> getActiontypesBeans() {
        return actiontypesBeans;
    }

    public void setActiontypesBeans(List<ActionTypesBean> actiontypesBeans) {
        this.actiontypesBeans = actiontypesBeans;
    }

    public List<AmenityBean> getAmenityBeans() {
        return amenityBeans;
    }

    public void setAmenityBeans(List<AmenityBean> amenityBeans) {
        this.amenityBeans = amenityBeans;
    }

    public List<AptfeatureBean> getAptfeatureBeans() {
        return aptfeatureBeans;
    }

    public void setAptfeatureBeans(List<AptfeatureBean> aptfeatureBeans) {
        this.aptfeatureBeans = aptfeatureBeans;
    }

    public List<CitylistBean> getCitylist() {
        return citylist;
    }

    public void setCitylist(List<CitylistBean> citylist) {
        this.citylist = citylist;
    }

    public List<BanklistBean> getBanklist() {
        return banklist;
    }

    public void setCountrylist(List<CountryListBean> countrylist) {
        this.countrylist = countrylist;
    }

    public List<JobListBean> getJobList() {
        return jobList;
    }

    public void setJobList(List<JobListBean> jobList) {
        this.jobList = jobList;
    }

    public List<IDcarTypeListBean> getIdcardTypeList() {
        return idcardTypeList;
    }

    public void setIdcardTypeList(List<IDcarTypeListBean> idcardTypeList) {
        this.idcardTypeList = idcardTypeList;
    }

    public List<FlatmateTypeListBean> getFlatmateTypeList() {
        return flatmateTypeList;
    }

    public void setFlatmateTypeList(List<FlatmateTypeListBean> flatmateTypeList) {
        this.flatmateTypeList = flatmateTypeList;
    }

    public List<DemandHouseTypeListBean> getDemandHouseTypeList() {
        return demandHouseTypeList;
    }

    public void setDemandHouseTypeList(List<DemandHouseTypeListBean> demandHouseTypeList) {
        this.demandHouseTypeList = demandHouseTypeList;
    }

    public List<DemandPointListBean> getDemandPointList() {
        return demandPointList;
    }

    public void setDemandPointList(List<DemandPointListBean> demandPointList) {
        this.demandPointList = demandPointList;
    }

    public List<OrientationListBean> getOrientationList() {
        return orientationList;
    }

    public void setOrientationList(List<OrientationListBean> orientationList) {
        this.orientationList = orientationList;
    }

    public List<RoomTypeListBean> getRoomTypeList() {
        return roomTypeList;
    }

    public void setRoomTypeList(List<RoomTypeListBean> roomTypeList) {
        this.roomTypeList = roomTypeList;
    }

    public List<LivingCostTypeBean> getLivingCostTypeBeans() {
        return livingCostTypeBeans;
    }

    public void setLivingCostTypeBeans(List<LivingCostTypeBean> livingCostTypeBeans) {
        this.livingCostTypeBeans = livingCostTypeBeans;
    }

    public List<HouseModelBean> getHouseModelList() {
        return houseModelList;
    }

    public void setHouseModelList(List<HouseModelBean> houseModelList) {
        this.houseModelList = houseModelList;
    }

    public List<HouseStateBean> getHouseStateList() {
        return houseStateList;
    }

    public void setHouseStateList(List<HouseStateBean> houseStateList) {
        this.houseStateList = houseStateList;
    }

    public List<ChannelBean> getChannelBeanList() {
        return channelBeanList;
    }

    public void setChannelBeanList(List<ChannelBean> channelBeanList) {
        this.channelBeanList = channelBeanList;
    }

    public List<ConfigBean> getConfigList() {
        return configList;
    }

    public void setConfigList(List<ConfigBean> configList) {
        this.configList = configList;
    }

    /**
     * Each empty subclass below adds no fields or methods, so an instance behaves exactly as a
     * SettingItemParent; they are sibling classes, so a cast from one to another does not compile.
     */
    public static class HouseStateBean extends SettingItemParent {


    }

    public static class HouseModelBean extends SettingItemParent {

    }
    public static class LivingCostTypeBean extends SettingItemParent {

    }
    public static class RoomTypeListBean extends SettingItemParent {
    }

    public static class OrientationListBean extends SettingItemParent {
    }
    public static class DemandPointListBean extends SettingItemParent {

    }

    public static class DemandHouseTypeListBean extends SettingItemParent {

    }

    public static class FlatmateTypeListBean extends SettingItemParent {
    }

    public static class IDcarTypeListBean extends SettingItemParent {
    }

    public static class JobListBean extends SettingItemParent {


    }

    public static class BanklistBean extends SettingItemParent {

    }

    public static class CountryListBean extends SettingItemParent {
    }

    public static class AptfeatureBean extends SettingItemParent {

    }

    public static class AmenityBean extends SettingItemParent {


    }

    public static class ActionTypesBean extends SettingItemParent {


    }

    /**
     * The one element type not based on SettingItemParent, so code that handles the other lists
     * through SettingItemParent cannot take city entries. It declares id as a String but parentId
     * as an int, so comparing the two needs a conversion: the Integer 12 never equals the String
     * "12".
     */
    public static class CitylistBean {

        private String id;
        private String name;
        private String chName;
        private String enName;
        /**
         * parentId and sort are primitives and read back as 0 when never set, while the String
         * fields read back as null.
         */
        private int parentId;
        private int sort;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getChName() {
            return chName;
        }

        public void setChName(String chName) {
            this.chName = chName;
        }

        public String getEnName() {
            return enName;
        }

        public void setEnName(String enName) {
            this.enName = enName;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }

    /**
     * ConfigBean and ChannelBean come after CitylistBean but, like the others, are empty
     * SettingItemParent subclasses.
     */
    public static class ConfigBean extends SettingItemParent {

    }

    public static class ChannelBean extends SettingItemParent {

    }
}
