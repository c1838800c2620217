package com.brarato.form.model.helpers;

/**
 * An option of MultiPickerElement: an id reported when it is checked, the text shown for it, and
 * its checked state.
 */
public interface CheckModule {

    int getID();

    String getDescribe();

    boolean isChecked();

    void setChecked(boolean checked);

    /**
     * Option filters offer the options with status 1. Options that carry no status of their own
     * are always active.
     */
    default int getStatus() {
        return 1;
    }
}
