/*
 * Binds a String-valued form row, registered as FORM_ITEM_SELECTOR, whose convert sets the title
 * and value text views in form_item_check_element. The no-argument factory builds it with a null
 * title.
 */
package com.brarato.ui.form;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;

public class ItemCheckElement extends Element<String> {

    public static ItemCheckElement createInstance(String title) {
        return new ItemCheckElement(title);
    }

    public static ItemCheckElement createInstance() {
        return new ItemCheckElement(null);
    }

    private ItemCheckElement(String title) {
        super(title, Constant.FORM_ITEM_SELECTOR);
        setLayoutId(R.layout.form_item_check_element);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.elementTitle, getTitle());
        holder.setText(R.id.elementValue, getValue());
    }
}
