/*
 * A String text input field whose behaviour comes from CommonElement; this class fixes the type
 * constant and adds factories.
 */
package com.brarato.form.model;

import com.brarato.form.Constant;

/**
 * 文本输入字段
 */
public final class TextElement extends CommonElement<String> {

    public static TextElement createInstance(String title) {
        return new TextElement(title);
    }

    public TextElement(String title) {
        super(title, Constant.FORM_TYPE_TEXT);
    }

    public static TextElement disable(String title, String value) {
        // Builds a disabled read-only field with a preset value; the title is set through the
        // setter after construction.
        TextElement textElement = new TextElement(null);
        textElement.setTitle(title).setValue(value).disable(true);
        return textElement;
    }
}
