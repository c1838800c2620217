package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * A house layout of the house-source leads, from the settings list (key "potentialhousemodel").
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class HouseModelData extends LitePalSupport {

    private long id;

    /**
     * The layout's id on the server, kept as text. It is separate from the row id.
     */
    private String houseModelId;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHouseModelId() {
        return houseModelId;
    }

    public void setHouseModelId(String houseModelId) {
        this.houseModelId = houseModelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
