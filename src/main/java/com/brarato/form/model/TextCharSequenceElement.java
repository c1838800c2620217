/*
 * Shows a CharSequence value beside its title as a read-only row. Because the value is a
 * CharSequence rather than a String, styled text with spans can reach the TextView.
 */
package com.brarato.form.model;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

public class TextCharSequenceElement extends Element<CharSequence> {

    private TextCharSequenceElement(String title) {
        super(title, Constant.FORM_TYPE_TEXT_CHARSEQUENCE);
        this.setLayoutId(R.layout.form_text_element);
    }

    public static TextCharSequenceElement createInstance(String title) {
        return new TextCharSequenceElement(title);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        // Title and value are both rebound on every convert, so a reused view never shows stale
        // text.
        holder.setText(R.id.elementTitle, this.getTitle())
                .setText(R.id.elementValue, this.getValue());
    }

}
