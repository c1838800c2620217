package com.brarato.ui.adapter;

import android.widget.TextView;

import com.brarato.R;
import com.brarato.service.entity.bean.TenementTypeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * A one-line list of choices in a popup: each row shows its text, the chosen row shown selected.
 */
public class TextAdapter extends BaseQuickAdapter<TenementTypeBean, BaseViewHolder> {

    public TextAdapter(int layoutResId, List<TenementTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TenementTypeBean item) {
        TextView content = helper.getView(R.id.tv_text_content);
        content.setText(item.getContent());
        // The layout's state_selected colours mark the chosen row.
        content.setSelected(item.getChoice());
        helper.itemView.setSelected(item.getChoice());
    }
}
