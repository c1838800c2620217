package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * A room type from the settings list (key "roomtype").
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class RoomTypeData extends LitePalSupport {

    private long id;

    /**
     * The room type's id on the server, kept as numeric text. It is separate from the row id.
     */
    private String roomTypeId;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRoomTypeId() {
        return roomTypeId;
    }

    public void setRoomTypeId(String roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
