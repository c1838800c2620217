package com.brarato.service.entity.bean;

/**
 * A city offered when registering an apartment, from the local city table or the server's city
 * list. cityId is what is sent to the server.
 */
public class SetUpCityBean {

    private String cityId;
    private String name;
    private String chName;
    private String enName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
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
}
