/*
 * Shows a titled grid of selectable options where tapping one adds it to or removes it from the
 * element's value list. One adapter per element is reattached on every bind, options reach it
 * through setOptions, and each row checks the shared value list to pick its highlight.
 */
package com.brarato.modules.house.detail.element

import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.findColor
import com.brarato.form.model.Element

/**
 * 多选
 */
class FeatureElement<T>(tag: String) :
    Element<MutableList<T>>(tag, "FeatureElement".hashCode()) {

    /**
     * Created once so options and selection survive rebinding the element's row.
     */
    private val adapter = FeatureAdapter()
    private var options: List<T> = mutableListOf()
    private var convert: ((T) -> String?)? = null

    init {
        setLayoutId(R.layout.element_feature)
        decoration = false
    }

    /**
     * 可选项
     */
    fun setOptions(options: List<T>): FeatureElement<T> {
        this.options = options
        adapter.setNewData(options)
        return this
    }

    /**
     * 选项的显示方式
     */
    fun setOptionsString(convert: (T) -> String?): FeatureElement<T> {
        this.convert = convert
        return this
    }

    /**
     * Null becomes an empty list so rows have a list to add selections to.
     */
    override fun setValue(value: MutableList<T>?): Element<MutableList<T>> {
        // 确保不为 null
        return super.setValue(value ?: mutableListOf())
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val titleTxt = helper.itemView.findViewById<TextView>(R.id.titleTxt)
        titleTxt.text = title
        val recyclerView = helper.itemView.findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.adapter = adapter
    }

    inner class FeatureAdapter : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_feature) {

        override fun convert(helper: BaseViewHolder?, item: T) {
            val itemView = helper!!.itemView
            val featureTxt = itemView.findViewById<TextView>(R.id.featureTxt)
            // The label falls back to toString when no formatter was set through setOptionsString.
            val text = convert?.invoke(item) ?: item.toString()
            featureTxt.text = text

            // Selection relies on the list's contains, so it depends on how the items define
            // equality.
            if (value?.contains(item) == true) {
                featureTxt.setTextColor(mContext.findColor(R.color.primary))
                featureTxt.setBackgroundResource(R.drawable.corner_2_stroke_primary_solid_white)
            } else {
                featureTxt.setTextColor(mContext.findColor(R.color.fontNormal))
                featureTxt.setBackgroundResource(R.drawable.corner_2_solid_background)
            }

            // Toggles membership, then redraws only this row so its colors follow the new state.
            featureTxt.setOnClickListener {
                if (value?.contains(item) == true) {
                    value?.remove(item)
                } else {
                    value?.add(item)
                }
                notifyItemChanged(helper.adapterPosition)
            }
        }
    }


}
