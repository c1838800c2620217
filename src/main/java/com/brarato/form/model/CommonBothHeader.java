/*
 * A header with the title on the left and a clickable text on the right; the right text is the
 * header's String value. The chainable setters store a colour, a click listener and drawable ids,
 * and convert reads them each time the row is bound.
 */
package com.brarato.form.model;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

/**
 * 两边都有文字的 header
 */
public class CommonBothHeader extends Header<String> {

    private int textColor;
    private View.OnClickListener onClickListener;
    private int leftImgId;
    private int rightImgId;

    private CommonBothHeader(String title) {
        super(title, Constant.FORM_HEADER_BOTH_COMMON, R.layout.form_common_both_header_element);
        setTitle(title);
    }

    public static CommonBothHeader instance(String title) {
        return new CommonBothHeader(title);
    }

    @Override
    public void convert(BaseViewHolder helper) {
        super.convert(helper);
        helper.setText(R.id.header, getTitle());
        TextView rightText = helper.getView(R.id.tv_right);
        rightText.setText(getValue());
        // A colour of 0, the field's default, falls back to the platform dark grey. Any other
        // value is applied directly as an ARGB colour, not as a resource id.
        rightText.setTextColor(getRightTextColor() == 0
                ? ContextCompat.getColor(getContext(), android.R.color.darker_gray)
                : getRightTextColor());

        CommonBothHeader header = this;
        // The listener field is read at click time, not at bind time, so calling
        // setOnRightTextClick after binding still works. A null listener makes clicks do nothing.
        rightText.setOnClickListener(v -> {
            if (header.onClickListener != null) {
                header.onClickListener.onClick(v);
            }
        });

        if (leftImgId != 0) {
            Drawable img = getContext().getResources().getDrawable(leftImgId);
            // Bounds must be set explicitly because setCompoundDrawables draws nothing without
            // them.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            rightText.setCompoundDrawables(img, null, null, null);
            rightText.setCompoundDrawablePadding(5);
        }

        if (rightImgId != 0) {
            Drawable img = getContext().getResources().getDrawable(rightImgId);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            // When both images are set, this call replaces the left image, because
            // setCompoundDrawables assigns all four sides at once.
            rightText.setCompoundDrawables(null, null, img, null);
            rightText.setCompoundDrawablePadding(5);
        }
    }

    public CommonBothHeader setOnRightTextClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public CommonBothHeader setRightTextImgLeft(int imgId) {
        this.leftImgId = imgId;
        return this;
    }

    public CommonBothHeader setRightTextImgRight(int imgId) {
        this.rightImgId = imgId;
        return this;
    }

    /**
     * Expects a resolved colour value, not a resource id; 0 means use the grey fallback in
     * convert.
     */
    public CommonBothHeader setRightTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public int getRightTextColor() {
        return textColor;
    }
}
