package com.brarato.ui.form.model;

import com.brarato.service.entity.litepal.IdentifiableModel;

/**
 * A fixed payment cycle option: ids 1 to 12 are month counts, 13 pays with the rent and 14 pays at
 * once.
 */
public class CycleModel extends IdentifiableModel {

    public CycleModel(int id, String name) {
        super(id, name);
    }
}
