package com.brarato.service.entity.litepal;

import java.io.Serializable;

/**
 * A house feature, facility or image label from the company preferences (e.g. roomFeature,
 * aptAmenity) or the image label list. Only entries with status 1 (and type 0 for features) are
 * offered. Features picked for a house are sent back with it.
 */
public class Feature implements Serializable {

    private int uid;

    private String name;

    private int status;

    private int type;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Features are the same when their uid is, so a house's saved selection matches the offered
     * options although they come from different responses.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Feature && uid == ((Feature) o).uid);
    }

    @Override
    public int hashCode() {
        return uid;
    }

    /**
     * The name, as wheel pickers show their items.
     */
    @Override
    public String toString() {
        return name;
    }
}
