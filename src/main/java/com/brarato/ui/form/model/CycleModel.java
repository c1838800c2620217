package com.brarato.ui.form.model;

import com.brarato.service.entity.litepal.IdentifiableModel;

/**
 * 付款周期: a payment cycle option, by id and label (e.g. 3 "3月一付").
 */
public class CycleModel implements IdentifiableModel {

    private final int id;
    private final String description;

    public CycleModel(int id, String description) {
        this.id = id;
        this.description = description;
    }

    @Override
    public int getID() {
        return id;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
