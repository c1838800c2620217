/*
 * Binds Radio items to tag chips whose background, bold text and color follow isChecked, with type
 * choosing the style.
 */
package com.brarato.ui.widget

import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R

class HouseRadioAdapter(data: List<Radio>) : BaseQuickAdapter<Radio, BaseViewHolder>(R.layout.drop_down_tag_layout, data) {
    private  var type = 1

    /**
     * This does not refresh the list; rows pick up the new type the next time they are bound.
     */
    fun setType(type: Int){
        this.type = type
    }
    override fun convert(helper: BaseViewHolder, item: Radio) {
        val txTag = helper.getView<TextView>(R.id.tx_tag)

        txTag.text = item.name
        val tp = txTag.paint
        // Type 2 gives every item the same background and leaves bold unchanged; other types show
        // the checked state through background and bold.
        if(type == 2){
            txTag.background = ContextCompat.getDrawable(mContext, R.drawable.drop_down_tag_normal2)
        }else{
            txTag.background = ContextCompat.getDrawable(mContext, if (item.isChecked) R.drawable.drop_down_tag_selected else R.drawable.drop_down_tag_normal)
            tp.isFakeBoldText = item.isChecked
        }
        // Checked items get the primary color whatever the type.
        txTag.setTextColor(ContextCompat.getColor(mContext, if (item.isChecked) R.color.primary else R.color.fontNormal))

        txTag.textSize = 12f
    }
}
