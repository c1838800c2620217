package com.brarato.service.entity.litepal;

import com.brarato.form.model.helpers.CheckModule;
import org.litepal.crud.LitePalSupport;

/**
 * A house type a customer asks for, from the settings list (key "demandhousetype"). It is an
 * option of the customer form's multi-picker.
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class DemandHouseTypeData extends LitePalSupport implements CheckModule {

    private long id;

    /**
     * The type's id on the server, kept as numeric text. It is separate from the row id.
     */
    private String houseTypeId;

    private String name;

    /**
     * Whether the option is ticked in the multi-picker; not stored.
     */
    private transient boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHouseTypeId() {
        return houseTypeId;
    }

    public void setHouseTypeId(String houseTypeId) {
        this.houseTypeId = houseTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The numeric form of houseTypeId, as the multi-picker reports the checked options.
     */
    @Override
    public int getID() {
        return Integer.parseInt(houseTypeId);
    }

    @Override
    public String getDescribe() {
        return name;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
