package com.brarato.service.entity.litepal;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * A city from the settings list (key "citylist"). Its areas are CityAreaData rows whose cityId
 * holds this row's id.
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class CityData extends LitePalSupport {

    private long id;

    /**
     * The city's id on the server, kept as numeric text. It is separate from the row id.
     */
    private String cityId;

    private String name;

    private String chName;

    private String enName;

    private int parentId;

    /**
     * The areas read by getCityAreaDataList(), kept so repeated calls return the same objects.
     */
    private transient List<CityAreaData> cityAreaDataList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * The stored areas of this city, read on first call. A city that is not a stored row (id 0)
     * has none.
     */
    public List<CityAreaData> getCityAreaDataList() {
        if (cityAreaDataList == null) {
            cityAreaDataList = id > 0
                    ? LitePal.where("cityId = ?", String.valueOf(id)).find(CityAreaData.class)
                    : new ArrayList<>();
        }
        return cityAreaDataList;
    }
}
