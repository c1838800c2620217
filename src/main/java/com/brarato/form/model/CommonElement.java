/*
 * A plain text row with a title and the display value. The value is black when the row is enabled
 * and filled, and grey otherwise.
 */
package com.brarato.form.model;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;
import com.brarato.utils.EmptyUtils;

public class CommonElement<T> extends Element<T> {

    CommonElement(String title, int type) {
        super(title, type);
        setLayoutId(R.layout.form_text_element);
    }

    @Override
    public void convert(BaseViewHolder helper) {
        super.convert(helper);
        helper.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementValue, getDisplayValue());

        TextView titleTextView = helper.getView(R.id.elementValue);
        if (!isDisabled() && !EmptyUtils.isEmpty(getValue())) {
            titleTextView.setTextColor(0xff000000);
        } else {
            titleTextView.setTextColor(0xff888888);
        }

        // A disabled row with an empty value shows a "not filled in" placeholder. An enabled empty
        // row keeps whatever getDisplayValue returned.
        if (isDisabled() && EmptyUtils.isEmpty(getValue())) {
            titleTextView.setText("未填写");
        }
    }
}
