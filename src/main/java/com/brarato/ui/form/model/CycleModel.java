package com.brarato.ui.form.model;

import com.brarato.service.entity.litepal.IdentifiableModel;

import java.io.Serializable;

/**
 * A fixed payment cycle option: ids 1 to 12 are month counts, 13 pays with the rent and 14 pays at
 * once.
 */
public class CycleModel implements IdentifiableModel, Serializable {

    private int id;

    private String name;

    public CycleModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public String getDescription() {
        return name;
    }
}
