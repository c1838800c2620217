package com.brarato.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.brarato.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The options of CustomRadioGroup and CustomCheckBox as tags: a checked tag gets the selected
 * background, the primary text colour and bold text.
 */
class RadioAdapter(context: Context, layoutResId: Int, data: List<Radio>) : BaseQuickAdapter<Radio, BaseViewHolder>(layoutResId, data) {

    init {
        mContext = context
    }

    override fun convert(helper: BaseViewHolder, item: Radio) {
        val txTag = helper.getView<TextView>(R.id.tx_tag)
        txTag.text = item.name
        txTag.background = ContextCompat.getDrawable(mContext, if (item.isChecked) R.drawable.drop_down_tag_selected else R.drawable.drop_down_tag_normal)
        txTag.paint.isFakeBoldText = item.isChecked
        txTag.setTextColor(ContextCompat.getColor(mContext, if (item.isChecked) R.color.primary else R.color.fontNormal))
    }
}
