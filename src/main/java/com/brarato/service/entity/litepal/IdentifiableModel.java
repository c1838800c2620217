package com.brarato.service.entity.litepal;

/**
 * An option with a numeric id and a text to show.
 */
public interface IdentifiableModel {

    int getID();

    String getDescription();
}
