package com.brarato.form.model.helpers;

import com.brarato.form.helper.Form;

/**
 * Decides an element's hidden or disabled state from the form. It is evaluated again each time an
 * element named in the related tags changes, so it should read the current values.
 */
public interface Condition {

    /**
     * @param form the element's form, or null once the form has been collected
     */
    boolean execute(Form form);
}
