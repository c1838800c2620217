package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * An identity document type from the settings list (key "idcardtypes"). Id "1" is the
 * national ID card.
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class IdCardTypeData extends LitePalSupport {

    private long id;

    /**
     * The type's id on the server, kept as numeric text ("1", "2", ...). It is separate from the
     * row id.
     */
    private String idcardTypeId;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdcardTypeId() {
        return idcardTypeId;
    }

    public void setIdcardTypeId(String idcardTypeId) {
        this.idcardTypeId = idcardTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
