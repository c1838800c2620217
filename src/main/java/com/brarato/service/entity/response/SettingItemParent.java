package com.brarato.service.entity.response;

import java.io.Serializable;

/**
 * One entry of a settings list: an id and its display name. The settings converter fills it from
 * either {"id": 7, "name": "x"} arrays or {"7": "x"} maps.
 */
public class SettingItemParent implements Serializable {

    private String id;

    private String name;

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
}
