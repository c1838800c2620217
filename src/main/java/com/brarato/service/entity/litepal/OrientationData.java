package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * A room or house orientation from the settings list (key "orientation").
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class OrientationData extends LitePalSupport {

    private long id;

    /**
     * The orientation's id on the server, kept as numeric text. It is separate from the row id.
     */
    private String orientationId;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrientationId() {
        return orientationId;
    }

    public void setOrientationId(String orientationId) {
        this.orientationId = orientationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
