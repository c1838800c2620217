/*
 * Shows a read-only row with a title, the element's display value and an optional icon to the left
 * of the title.
 */
package com.brarato.ui.form;

import android.graphics.Color;
import android.widget.TextView;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;

public class TextImageElement  extends Element<String> {
    public static TextImageElement createInstance(String title) {
        return new TextImageElement(title);
    }
    TextImageElement(String title) {
        super(title, Constant.FORM_TYPE_TEXT_IMAGE);
        setLayoutId(R.layout.form_text_element);
    }

    /**
     * Zero, the int default, means "no icon".
     */
    private int mResId;

    public TextImageElement setTitleImgId( int resId){
        this.mResId = resId;
        return this;
    }

    private int getTitleImgId(){
        return mResId;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementValue, getDisplayValue());
        TextView elementTitle = holder.getView(R.id.elementTitle);
        TextView elementValue = holder.getView(R.id.elementValue);
        // The value is shown in gray when the row is disabled or empty.
        if (isDisabled() || getValue() == null) {
            elementValue.setTextColor(Color.GRAY);
        } else {
            elementValue.setTextColor(Color.BLACK);
        }

        // A disabled, empty row shows "未填写" in place of the display value.
        if (isDisabled() && getValue() == null) {
            elementValue.setText("未填写");
        }

        if (getTitleImgId() != 0){
            // The icon goes on the left only, with 10 px between it and the text.
            elementTitle.setCompoundDrawablesWithIntrinsicBounds(getTitleImgId(),0,0,0);
            elementTitle.setCompoundDrawablePadding(10);
        }
    }
}
