/*
 * Header with no data type, built from an empty string, the hash of its own class-name literal and
 * a blank layout resource.
 */
package com.brarato.form.model;

import com.brarato.form.R;

public class BlankHeader80 extends Header<Void> {

    BlankHeader80() {

        super("", "BlankHeader80".hashCode(), R.layout.form_blank_header_80);

    }
}
