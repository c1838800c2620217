package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * A house state of the house-source leads, from the settings list (key "potentialhousestate").
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class HouseStateData extends LitePalSupport {

    private long id;

    /**
     * The state's id on the server, kept as text. It is separate from the row id.
     */
    private String houseStateId;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHouseStateId() {
        return houseStateId;
    }

    public void setHouseStateId(String houseStateId) {
        this.houseStateId = houseStateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
