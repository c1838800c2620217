package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * A configuration entry from the settings list (key "config"), e.g. a download address:
 * key names the entry and name holds its value.
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class ConfigData extends LitePalSupport {

    private long id;

    private String key;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
