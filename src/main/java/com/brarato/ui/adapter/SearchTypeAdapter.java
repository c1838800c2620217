package com.brarato.ui.adapter;

import com.brarato.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The kinds of thing that can be searched, one label per row.
 */
public class SearchTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchTypeAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_search_type, item);
    }
}
