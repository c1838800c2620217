package com.brarato.form.adapter;

import com.brarato.form.model.Element;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The adapter behind a {@link com.brarato.form.helper.Form}: one row per element, the view type
 * being the element's item type and the layout the one the form registered for that type. Each
 * element binds its own row.
 */
public class FormAdapter extends BaseMultiItemQuickAdapter<Element<?>, BaseViewHolder> {

    /**
     * @param data the live element list; the form reads and iterates it directly
     */
    public FormAdapter(List<Element<?>> data) {
        super(data);
    }

    /**
     * Registers the layout for an element type. Registering the same type again replaces its
     * layout.
     */
    @Override
    public void addItemType(int type, int layoutResId) {
        super.addItemType(type, layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Element<?> item) {
        item.convert(helper);
    }
}
