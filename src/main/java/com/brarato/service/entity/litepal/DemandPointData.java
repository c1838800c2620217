package com.brarato.service.entity.litepal;

import com.brarato.form.model.helpers.CheckModule;
import org.litepal.crud.LitePalSupport;

/**
 * A further requirement a customer can name, from the settings list (key "demandpoint"). It is
 * an option of the customer form's multi-picker.
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class DemandPointData extends LitePalSupport implements CheckModule {

    private long id;

    /**
     * The requirement's id on the server, kept as numeric text. It is separate from the row id.
     */
    private String pointId;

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

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The numeric form of pointId, as the multi-picker reports the checked options.
     */
    @Override
    public int getID() {
        return Integer.parseInt(pointId);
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
