package com.brarato.service.entity.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * A bank from the settings list (key "bank"). Bank pickers list these rows, and an
 * account's bankId is looked up here for the bank name.
 *
 * Extends LitePalSupport, so instances map to a LitePal table; the long id field is the row key.
 */
public class BankData extends LitePalSupport {

    private long id;

    /**
     * The bank's id on the server, kept as text. It is separate from the row id.
     */
    private String bankId;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
