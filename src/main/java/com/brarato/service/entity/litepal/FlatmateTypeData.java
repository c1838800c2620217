package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * A customer (flatmate) type from the settings list (key "potentialflatmatetype").
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class FlatmateTypeData extends LitePalSupport {

    private long id;

    /**
     * The type's id on the server. The settings list sends it as text; it is kept as a number,
     * the form customer records carry it in (flatmateType). It is separate from the row id.
     */
    private int typeId;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * @param typeId numeric text, as in the settings list.
     */
    public void setTypeId(String typeId) {
        this.typeId = Integer.parseInt(typeId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
