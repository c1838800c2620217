/*
 * A single-text header that renders its title with optional colour and size overrides set through
 * chainable setters.
 */
package com.brarato.form.model;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

public class CommonHeader extends Header<String> {

    /**
     * -1 marks "not set". Otherwise color holds a colour resource id, which convert resolves
     * through ContextCompat.
     */
    private int color = -1;
    private int textSize = -1;

    private CommonHeader(String title) {
        super(title, Constant.FORM_HEADER_COMMON, R.layout.form_common_header_element);
        setTitle(title);
    }

    public static CommonHeader instance(String title) {
        return new CommonHeader(title);
    }

    @Override
    public void convert(BaseViewHolder helper) {
        super.convert(helper);
        TextView textView = helper.getView(R.id.header);
        textView.setText(this.getTitle());
        if (color != -1) {
            textView.setTextColor(ContextCompat.getColor(getContext(), color));
        }
        // Only positive sizes are applied. setTextSize treats the number as scaled pixels.
        if (textSize > 0) {
            textView.setTextSize(textSize);
        }
    }

    public CommonHeader setColor(int color) {
        this.color = color;
        return this;
    }

    public CommonHeader setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }
}
