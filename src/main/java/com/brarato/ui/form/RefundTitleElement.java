/*
 * Shows a valueless form row that only inflates the refund title layout under type
 * FORM_REFUND_TITLE.
 */
package com.brarato.ui.form;

import com.brarato.R;
import com.brarato.form.Constant;
import com.brarato.form.model.Element;

public class RefundTitleElement extends Element<Void> {

    public static RefundTitleElement newInstance() {
        return new RefundTitleElement();
    }

    private RefundTitleElement() {
        super("", Constant.FORM_REFUND_TITLE);
        setLayoutId(R.layout.element_refund_title);
    }
}
