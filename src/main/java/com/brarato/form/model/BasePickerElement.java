/*
 * A base picker row that shows a title, the display value and a right arrow. Subclasses choose the
 * value type and the click behaviour, and inherit a "please select" text for an empty value.
 */
package com.brarato.form.model;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

public class BasePickerElement<T> extends Element<T> {

    protected BasePickerElement(String title, int type) {
        super(title, type);
        setLayoutId(R.layout.form_picker_element);
        setNoValueDisplayText("请选择");
    }

    @Override
    public void convert(BaseViewHolder helper) {
        super.convert(helper);

        helper.setText(R.id.title, getTitle())
                .setText(R.id.value, getDisplayValue());

        TextView valueView = helper.getView(R.id.value);
        ImageView arrowView = helper.getView(R.id.img_arrow_right);

        // The value text is grey when the row is disabled or unset, and dark otherwise.
        if (isDisabled() || getValue() == null) {
            valueView.setTextColor(ContextCompat.getColor(getContext(), R.color.fontLight));
        } else {
            valueView.setTextColor(ContextCompat.getColor(getContext(), R.color.fontDark));
        }

        // A disabled row hides the arrow and shows a "not added" placeholder when empty. An
        // enabled row shows the arrow and rewrites the value text only once it is attached to a
        // form.
        if (isDisabled()) {
            arrowView.setVisibility(View.GONE);
            if (getValue() == null) {
                valueView.setText("未添加");
            }
        } else {
            if (getForm() != null) {
                arrowView.setVisibility(View.VISIBLE);
                valueView.setText(getDisplayValue());
            }
        }
    }
}
