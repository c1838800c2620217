/*
 * LitePal-backed record of a living-cost type with a numeric id, a string type id and a name;
 * saving and querying come from the inherited LitePalSupport methods.
 */
package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

public class LivingCostTypeData extends LitePalSupport {

    /**
     * LitePal treats a long field named id as the row key it assigns on save.
     */
    private long id;

    private String livingCostTypeId;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLivingCostTypeId() {
        return livingCostTypeId;
    }

    public void setLivingCostTypeId(String livingCostTypeId) {
        this.livingCostTypeId = livingCostTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
