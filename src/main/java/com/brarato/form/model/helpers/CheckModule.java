package com.brarato.form.model.helpers;

/**
 * An option of a multi-choice picker that carries its own checked flag.
 */
public interface CheckModule {

    boolean isChecked();

    void setChecked(boolean isChecked);

    /**
     * The id stored in the element's value when this option is checked.
     */
    int getID();

    /**
     * The label shown in the list and in the element's summary.
     */
    String getDescribe();
}
