package com.brarato.ui.form;

import com.brarato.R;
import com.brarato.form.model.Element;

/**
 * Static header row with no value; it only sets its layout.
 */
public class RefundTitleElement extends Element<Void> {

    public static RefundTitleElement newInstance() {
        return new RefundTitleElement();
    }

    private RefundTitleElement() {
        super("", 0x1a);
        setLayoutId(R.layout.element_refund_title);
    }
}
