/*
 * A form row that shows its options as a horizontal list of tappable labels drawn by the inner
 * LabelAdapter. Tapping a label stores that option as the element's value. On each bind, the
 * current value's position among the options becomes selected and the list scrolls to it.
 */
package com.brarato.ui.form

import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.setTextColorResId
import com.brarato.form.model.Element

/**
 * 标签元素
 *
 */
class LabelElement<T>(tag: String) : Element<T>(tag, "LabelElement".hashCode()) {
    init {
        this.setLayoutId(R.layout.element_horizontal_recycler)
        this.setDecoration(false)
    }

    private var selected = 0
    private val adapter = LabelAdapter()

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val rv = helper.itemView.findViewById<RecyclerView>(R.id.recyclerView)
        // A null value picks the first label. A value not among the options gives -1, which
        // matches no adapter position, so no label is highlighted.
        selected = value?.run { adapter.data.indexOf(this) } ?: 0
        rv.adapter = adapter
        rv.scrollToPosition(selected)
    }

    fun setOptions(options: List<T>?): LabelElement<T> {
        adapter.setNewData(options)
        this.reload()
        return this
    }

    private var converter: ((T) -> String)? = null

    fun setOptionToString(converter: (T) -> String): LabelElement<T> {
        this.converter = converter
        return this
    }

    /**
     * LabelAdapter
     *
     */
    inner class LabelAdapter :
        BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_label_element) {
        override fun convert(helper: BaseViewHolder?, item: T?) {
            val labelTxt = helper?.getView<TextView>(R.id.labelTxt)
            item?.apply {
                // Without a converter from setOptionToString, the label text is set to null.
                labelTxt?.text = converter?.invoke(item)
            }
            // selected changes only in the outer convert, so the highlight shows the value from
            // the last bind.
            if (helper?.adapterPosition == selected) {
                labelTxt?.setTextColorResId(mContext, R.color.primary)
                labelTxt?.setBackgroundResource(R.drawable.corner_2_stroke_primary_solid_white)
            } else {
                labelTxt?.setTextColorResId(mContext, R.color.fontDark)
                labelTxt?.setBackgroundResource(R.drawable.corner_2_solid_background)
            }
            labelTxt?.setOnClickListener {
                setValue(item)
            }
        }
    }
}
