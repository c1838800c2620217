/*
 * Shows a popup that lists city areas in a RecyclerView and reports the tapped area to a
 * caller-supplied callback. initPop wires the list and the popup's dismiss handling, and both
 * click and dismiss handlers read the listener fields only when the event fires. Because of that,
 * the two setters may be called before or after initPop and still take effect. Selecting a row
 * also closes the popup, which runs the dismiss path.
 */
package com.brarato.modules.house.ui.pop

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.PopupWindow

import com.brarato.base.SimpleDividerDecoration
import com.brarato.fangzhuzhu.R
import com.brarato.modules.house.service.entity.response.CityArea
import com.brarato.modules.house.ui.adapter.FilterCityAdapter
import com.brarato.ui.popupwindow.BasePop

class CityPop(activity: Activity, private val citys: List<CityArea>?) : BasePop(activity) {
    interface DismissListener {
        fun onDismiss()
    }

    private var mDismissListener: DismissListener? = null

    interface OnItemClickListener {
        fun onItemClick(data: CityArea)
    }

    private var mItemClickListener: OnItemClickListener? = null

    override fun initPop(popupView: View, popupWindow: PopupWindow) {
        // Background alpha is restored to 1.0f before the optional dismiss callback runs, so the
        // callback sees the normal background; this also runs after a row tap closes the popup.
        popupWindow.setOnDismissListener { setBackgroundAlpha(1.0f);mDismissListener?.onDismiss() }
        // With a null list the RecyclerView gets no adapter, layout manager or divider and stays
        // empty.
        citys?.let {
            popupView.findViewById<RecyclerView>(R.id.recyclerView).run {
                val mCitys = citys
                adapter = FilterCityAdapter(com.brarato.R.layout.item_filter, mCitys).apply {
                    // p is the adapter position, used directly as an index into mCitys; after
                    // reporting the item the popup is dismissed.
                    setOnItemClickListener { _, _, p ->
                        mItemClickListener?.onItemClick(mCitys[p])
                        popupWindow.dismiss()
                    }
                }
                layoutManager = LinearLayoutManager(this.context)
                addItemDecoration(SimpleDividerDecoration(this.context, false))
            }


        }


    }

    /**
     * Only one dismiss callback is kept; a later call replaces the earlier one.
     */
    fun setOnDismissListener(function: () -> Unit) {
        mDismissListener = object : DismissListener {
            override fun onDismiss() {
                function.invoke()
            }

        }
    }

    /**
     * Only one item callback is kept; a later call replaces the earlier one.
     */
    fun setOnItemChickListener(action: (CityArea) -> Unit) {
        mItemClickListener = object : OnItemClickListener {
            override fun onItemClick(data: CityArea) {
                action.invoke(data)
            }
        }
    }
}
