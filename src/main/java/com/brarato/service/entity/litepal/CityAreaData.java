package com.brarato.service.entity.litepal;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * An area of a city, from the city area list. cityId holds the row id of the CityData it belongs
 * to. The roads are a one-to-many link: saving the area writes its row id into the
 * cityareadata_id column of the listed CityAreaRoadData rows.
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class CityAreaData extends LitePalSupport {

    private long id;

    /**
     * The area's id on the server, kept as numeric text. It is separate from the row id.
     */
    private String areaId;

    private String name;

    /**
     * Row id of the owning CityData, 0 when the city was not stored.
     */
    private long cityId;

    private List<CityAreaRoadData> cityAreaRoadDataList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    /**
     * The roads set on this object or, for an area read from the database, its stored roads
     * (read on first call).
     */
    public List<CityAreaRoadData> getCityAreaRoadDataList() {
        if (cityAreaRoadDataList == null) {
            cityAreaRoadDataList = id > 0
                    ? LitePal.where("cityareadata_id = ?", String.valueOf(id)).find(CityAreaRoadData.class)
                    : new ArrayList<>();
        }
        return cityAreaRoadDataList;
    }

    public void setCityAreaRoadDataList(List<CityAreaRoadData> cityAreaRoadDataList) {
        this.cityAreaRoadDataList = cityAreaRoadDataList;
    }
}
