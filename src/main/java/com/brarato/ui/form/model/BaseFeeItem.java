package com.brarato.ui.form.model;

import com.brarato.service.entity.litepal.IdentifiableModel;

import java.io.Serializable;

/**
 * The fields of a {@link FeeItem}. They are declared in Java so that Kotlin sees them as platform
 * types: a fee item being filled in may still lack its type or its price.
 */
public class BaseFeeItem implements Serializable {

    private int index;
    private IdentifiableModel type;
    private Float price;

    protected BaseFeeItem(int index, IdentifiableModel type, Float price) {
        this.index = index;
        this.type = type;
        this.price = price;
    }

    /**
     * The position the item is sent with, among the fee items of one request.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public IdentifiableModel getType() {
        return type;
    }

    public void setType(IdentifiableModel type) {
        this.type = type;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }
}
