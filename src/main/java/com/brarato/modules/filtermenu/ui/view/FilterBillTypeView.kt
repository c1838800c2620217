/*
 * Builds a vertical list of fixed bill-type filter options in which a tap moves the check mark to
 * the tapped row and hands the row's index and bean to the registered listener. The list and its
 * adapter are created fresh on each setView call, while the listener is shared and read only at
 * tap time.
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

/**
 * 账单筛选
 */
class FilterBillTypeView(val activity: Activity) {

    /**
     * Read when a row is tapped, so it can be set before or after setView; while null, a tap still
     * moves the check mark but reports nothing.
     */
    private var click: OnFilterItemClick? = null
    fun setOnItemClick(click: OnFilterItemClick) {
        this.click = click
    }

    fun setView(): RecyclerView {
        // The number in each bean does not follow list position: for example, position 4 carries 8
        // and position 5 carries 4. Listeners should therefore read the bean, not the index.
        val list = mutableListOf(
                BillFilterBean("全部", 0, true),
                BillFilterBean("租约", 1),
                BillFilterBean("押金", 2),
                BillFilterBean("定金", 3),
                BillFilterBean("加收费用", 8),
                BillFilterBean("退定结算", 4),
                BillFilterBean("退租结算", 5),
                BillFilterBean("记账", 6),
                BillFilterBean("仪表", 7)
        )
        // The adapter is built on this same list, so the index given to the click callback lines
        // up with list[i].
        val adapter = FilterTimeAdapter(R.layout.item_filter, list)
        adapter.setOnItemClickListener { _, _, i ->
            adapter.setCheckItem(i)
            click?.onClick(i, list[i])
        }
        val rv = RecyclerView(activity)
        rv.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.overScrollMode = View.OVER_SCROLL_NEVER
        rv.setBackgroundColor(ContextCompat.getColor(rv.context, R.color.white))
        rv.addItemDecoration(SimpleDividerDecoration(rv.context, true))
        rv.adapter = adapter
        return rv
    }
}
