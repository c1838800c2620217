package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * A country or region from the settings list (key "country").
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class CountryData extends LitePalSupport {

    private long id;

    /**
     * The country's id on the server. It is separate from the row id.
     */
    private int countryId;

    private String countryName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
