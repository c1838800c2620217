package com.brarato.service.entity.litepal;

/**
 * An option with a server id and a label, as shown by pickers and sent back by id.
 */
public interface IdentifiableModel {

    int getID();

    String getDescription();
}
