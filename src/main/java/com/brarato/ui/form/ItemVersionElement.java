/*
 * Binds a String-valued form row, registered as FORM_ITEM_VERSION, whose convert shows only the
 * value in tv_version. The title passed to Element is not bound here, and the no-argument factory
 * passes null.
 */
package com.brarato.ui.form;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;

public class ItemVersionElement extends Element<String> {

    public static ItemVersionElement createInstance(String title) {
        return new ItemVersionElement(title);
    }

    public static ItemVersionElement createInstance() {
        return new ItemVersionElement(null);
    }

    private ItemVersionElement(String title) {
        super(title, Constant.FORM_ITEM_VERSION);
        setLayoutId(R.layout.form_item_version_element);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.tv_version, getValue());
    }
}
