/*
 * Binds each ListEntity option to a grid cell's TextView, showing its label and styling checked
 * cells with bold text, the primary color and the checked background, while unchecked cells get
 * normal color and background.
 */
package com.brarato.filter.adapter

import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.filter.R
import com.brarato.form.model.helpers.Convert
import com.brarato.filter.models.ListEntity

internal class FilterGridListAdapter<T>(
        data: MutableList<ListEntity<T>>,
        private val optionToString: Convert<T,String>?
) : BaseQuickAdapter<ListEntity<T>, BaseViewHolder>(R.layout.item_grid_list_filter_layout, data){

    override fun convert(helper: BaseViewHolder, item: ListEntity<T>) {
        helper.getView<TextView>(R.id.tv_content).apply {
            // Items whose data is null skip all of the binding below.
            item.data?.let {
                // Uses the Convert when one was given, otherwise falls back to the option's
                // toString.
                text = optionToString?.apply(it) ?: it.toString()
                paint.isFakeBoldText = item.isChecked

                setTextColor(
                        ContextCompat.getColor(mContext, if(item.isChecked) R.color.primary else R.color.fontNormal)
                )

                setBackgroundResource(
                        if(item.isChecked) R.drawable.bg_checkbox_check else R.drawable.bg_checkbox_uncheck
                )
            }
        }
    }

}
