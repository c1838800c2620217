/*
 * A header with an empty title and its own layout, used only as a blank spacer.
 */
package com.brarato.form.model;

import com.brarato.form.Constant;
import com.brarato.form.R;

/**
 * 一个用来显示用的，空白的header
 */
public class BlankHeader extends Header<Void> {

    BlankHeader() {
        super("", Constant.FORM_HEADER_BLANK, R.layout.form_blank_header_element);
    }
}
