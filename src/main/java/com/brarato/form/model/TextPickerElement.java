/*
 * A String picker field whose behaviour comes entirely from BasePickerElement; it only fixes the
 * type constant.
 */
package com.brarato.form.model;

import com.brarato.form.Constant;

public final class TextPickerElement extends BasePickerElement<String> {

    public static TextPickerElement createInstance(String title) {
        return new TextPickerElement(title);
    }

    private TextPickerElement(String title) {
        super(title, Constant.FORM_TYPE_TEXT_PICKER);
    }
}
