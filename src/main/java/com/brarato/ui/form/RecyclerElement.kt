/*
 * Embeds a caller-supplied RecyclerView adapter as one form row. Its key is the adapter's hash
 * code, and each bind attaches that same adapter instance to the row's recyclerView.
 */
package com.brarato.ui.form

import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element
import kotlinx.android.synthetic.main.element_horizontal_recycler.view.*

class RecyclerElement(val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>):
        Element<Any>(adapter.hashCode().toString(), "RecyclerElement".hashCode()) {

    init {
        layoutId = R.layout.element_horizontal_recycler
        setDecoration(false)
    }

    override fun convert(helper: BaseViewHolder?) {
        super.convert(helper)
        helper?.itemView?.recyclerView?.adapter = adapter
    }
}
