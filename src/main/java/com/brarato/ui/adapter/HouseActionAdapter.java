package com.brarato.ui.adapter;

import com.brarato.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The actions of the house detail menu (preview, edit, delete), one label per row.
 */
public class HouseActionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HouseActionAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_search_type, item);
    }
}
