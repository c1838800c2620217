/*
 * Binds each ListEntity of a filter list to a text row. The row is labelled with optionToString
 * when it is set, or with toString otherwise, and the checked row is coloured with the primary
 * colour.
 */
package com.brarato.filter.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.filter.R
import com.brarato.form.model.helpers.Convert
import com.brarato.filter.models.ListEntity

class FilterListAdapter<T>(private val context: Context, layoutResId: Int, data: List<ListEntity<T>>,
                           private val optionToString: Convert<T, String>?, private val isNeedAll: Boolean) : BaseQuickAdapter<ListEntity<T>, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ListEntity<T>) {
        helper.run {
            val txtContent = getView<TextView>(R.id.txt_content)
            if (isNeedAll) {
                // With isNeedAll, an entry without data is the extra row that clears the filter,
                // and it gets a fixed label.
                if (item.data == null) {
                    txtContent.text = "全部"
                } else {
                    item.data?.let {
                        txtContent.text = optionToString?.apply(it) ?: it.toString()
                    }
                }
            } else {
                item.data?.let {
                    txtContent.text = optionToString?.apply(it) ?: it.toString()
                }
            }
            // The colour is set on every bind, so recycled rows lose the checked colour.
            txtContent.setTextColor(ContextCompat.getColor(context, if (item.isChecked) R.color.primary else R.color.fontDark))
        }
    }
}
