/*
 * Shows a read-only row with three texts: the title, a separate middle text and the element's
 * display value.
 */
package com.brarato.ui.form;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;

public class TextThreeElement extends Element<String> {
    public static TextThreeElement createInstance(String title) {
        return new TextThreeElement(title);
    }

    private TextThreeElement(String title) {
        super(title, Constant.FORM_TYPE_TEXT_THREE);
        setLayoutId(R.layout.form_text_three_element);
    }

    //自用变量
    private String mMid;

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.elementTitle, getTitle()).setText(R.id.elementValue1,getMidText())
                .setText(R.id.elementValue2,getDisplayValue());
    }

    public TextThreeElement setMidText(String mid) {
        mMid = mid;
        // Calling reload makes a change that comes after the row is bound show up on screen.
        reload();
        return this;
    }

    private String getMidText() {
        return mMid;
    }
}
