package com.brarato.service.entity.litepal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An option with a numeric id and a display text: payment cycles, deposit and fee types, receipt
 * types, bill items and the like from the company preferences, offered in pickers. Subclasses keep
 * the id in ID and the text in description.
 *
 * ID is a public field so Kotlin code reads it as model.ID; getID()/setID() are the same value for
 * Java code (and model.id in Kotlin). The server sends them as "id" and "name".
 */
public class IdentifiableModel implements Serializable {

    @SerializedName(value = "ID", alternate = {"id"})
    public int ID;

    @SerializedName(value = "description", alternate = {"name"})
    private String description;

    public IdentifiableModel() {
    }

    public IdentifiableModel(int ID, String description) {
        this.ID = ID;
        this.description = description;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
