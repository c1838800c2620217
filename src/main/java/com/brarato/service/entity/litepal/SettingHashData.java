package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * The hash of one settings list (key) as last reported by the server (value). A list is
 * requested again only when its hash changes.
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class SettingHashData extends LitePalSupport {

    private long id;

    private String key;

    private String value;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
