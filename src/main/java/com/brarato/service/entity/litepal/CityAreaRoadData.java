package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * A road (business district) of a city area, from the city area list. Saving the owning
 * CityAreaData links the road to it.
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class CityAreaRoadData extends LitePalSupport {

    private long id;

    /**
     * The road's id on the server, kept as numeric text. It is separate from the row id.
     */
    private String roadId;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRoadId() {
        return roadId;
    }

    public void setRoadId(String roadId) {
        this.roadId = roadId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
