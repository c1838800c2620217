/*
 * Shows a fixed four-row time filter list in which only the first row starts checked and a tap
 * reports its position and bean. setOnItemClick may be called before or after setView, because the
 * click handler reads the listener at tap time. Each setView call builds a fresh bean list,
 * adapter and RecyclerView.
 */
package com.brarato.modules.filtermenu.ui.view

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.brarato.R
import com.brarato.base.SimpleDividerDecoration
import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean
import com.brarato.modules.filtermenu.service.inter.OnFilterItemClick
import com.brarato.modules.filtermenu.ui.adapter.FilterTimeAdapter

class FilterTimeView(val activity: Activity) {
    /**
     * Optional; when null, taps still move the check mark but notify no one.
     */
    private var click: OnFilterItemClick? = null

    fun setOnItemClick(click: OnFilterItemClick) {
        this.click = click
    }

    fun setView(): RecyclerView {
        // The first row has id 0 and the other three share id 1, so only the position tells those
        // three apart.
        val list = mutableListOf(
                BillFilterBean("全部", 0, true),
                BillFilterBean("逾期", 1),
                BillFilterBean("今天", 1),
                BillFilterBean("1-3天", 1)
        )

        val adapter = FilterTimeAdapter(R.layout.item_filter, list)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setCheckItem(position)
            // The list passed to the adapter is the same list indexed here.
            click?.onClick(position, list[position])
        }

        val view = RecyclerView(activity).also {
            // Fills the parent's width and wraps its content's height.
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.layoutManager = LinearLayoutManager(it.context)
            it.overScrollMode = View.OVER_SCROLL_NEVER
            it.setBackgroundColor(ContextCompat.getColor(it.context, R.color.white))
            it.addItemDecoration(SimpleDividerDecoration(it.context, true))
            it.adapter = adapter
        }

        return view
    }
}
