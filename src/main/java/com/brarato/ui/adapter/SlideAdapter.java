package com.brarato.ui.adapter;

import android.widget.TextView;

import com.brarato.R;
import com.brarato.service.entity.bean.SlideTypeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The estates in the side drawer: one name per row, the chosen row shown selected.
 */
public class SlideAdapter extends BaseQuickAdapter<SlideTypeBean, BaseViewHolder> {

    public SlideAdapter(int layoutResId, List<SlideTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SlideTypeBean item) {
        TextView name = helper.getView(R.id.tv_slide_name);
        name.setText(item.getName());
        // The layout's state_selected colours mark the chosen estate.
        name.setSelected(item.isChoice());
        helper.itemView.setSelected(item.isChoice());
    }
}
