/*
 * Shows a popup list of development types limited by the current user's permissions; tapping an
 * entry sets the title bar text, posts a DevelopTypeEvent on the Bus and closes the popup. initPop
 * builds the list from UserManager permission checks, flags the entry at currentPosition as chosen
 * and binds the list to the popup's RecyclerView through a TextAdapter, and the click handler
 * hands the tapped index to postEventBus.
 */
package com.brarato.modules.customer.ui.popupwindow

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import com.brarato.R
import com.brarato.base.widget.TitleBar
import com.brarato.form.adapter.ElementDecoration
import com.brarato.modules.customer.service.enum_.DevelopEnum
import com.brarato.modules.customer.service.event.DevelopTypeEvent
import com.brarato.service.entity.bean.TenementTypeBean
import com.brarato.service.manager.UserManager
import com.brarato.ui.adapter.TextAdapter
import com.brarato.ui.popupwindow.BasePop

class PopDevelopType(activity: Activity, private val titleBar: TitleBar?) : BasePop(activity) {
    /**
     * Index of the last tapped entry; it starts at 0, so the first permitted type is flagged as
     * chosen before any tap.
     */
    private var currentPosition = 0
    private var isPermitFM = false
    private var isPermitFL = false

    override fun initPop(popupView: View, popupWindow: PopupWindow) {
        val list = mutableListOf<TenementTypeBean>()
        if (UserManager.getInstance().hasPermission("FMPOTENTIAL_R")) {
            isPermitFM = true
        }

        if (UserManager.getInstance().hasPermission("HOUSEPOTENTIAL_R")) {
            isPermitFL = true
        }

        // Adding in this order keeps the FMPOTENTIAL_R entry at index 0 whenever it exists, which
        // the two-entry branch of postEventBus depends on.
        if (isPermitFM) {
            list.add(TenementTypeBean().apply { content = "客源" })
        }

        if (isPermitFL) {
            list.add(TenementTypeBean().apply { content = "房源" })
        }

        // With no permission the list is empty and nothing is flagged.
        list.forEachIndexed { index, it -> it.choice = currentPosition == index }

        val adapter = TextAdapter(R.layout.item_text_layout, list)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            currentPosition = position
            titleBar?.setTitle(list[position].content)
            postEventBus(list, position)
            popupWindow.dismiss()
        }
        val recyclerView: RecyclerView = popupView.findViewById(com.brarato.fangzhuzhu.R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(ElementDecoration())
        recyclerView.adapter = adapter
    }

    private fun postEventBus(list: MutableList<TenementTypeBean>, position: Int) {
        // With a single entry the position is always 0 and cannot tell which type it is, so the
        // permission checks pick the event instead.
        if (list.size == 1) {
            if (UserManager.getInstance().hasPermission("FMPOTENTIAL_R")) {
                Bus.send(DevelopTypeEvent(DevelopEnum.CUSTOMER))
            }

            if (UserManager.getInstance().hasPermission("HOUSEPOTENTIAL_R")) {
                Bus.send(DevelopTypeEvent(DevelopEnum.HOUSEDEVELOP))
            }
        } else {
            when (position) {
                0 -> {
                    Bus.send(DevelopTypeEvent(DevelopEnum.CUSTOMER))
                }
                1 -> {
                    Bus.send(DevelopTypeEvent(DevelopEnum.HOUSEDEVELOP))
                }
            }
        }

    }
}
