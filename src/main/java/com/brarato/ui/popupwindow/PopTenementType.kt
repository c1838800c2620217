/*
 * Builds the rows of the estate type popup from showType, marks one row as chosen and wires the
 * click that reports the pick over EventBus. types fixes both the order of the rows and what each
 * adapter position stands for. currentPosition carries the chosen index between initPop and the
 * click handler.
 */
package com.brarato.ui.popupwindow

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.R
import com.brarato.app.enumpackage.BizTypeShowEnum
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.form.adapter.ElementDecoration
import com.brarato.service.entity.FragmentHouseEvent
import com.brarato.service.entity.bean.TenementTypeBean
import com.brarato.ui.adapter.TextAdapter

import org.greenrobot.eventbus.EventBus

/**
 * The 整租 / 合租 / 独栋 choice of the estate drawer (layout layout_recycleview). showType limits the
 * entries; a pick posts EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE, _ROOM or _BUILDING as a
 * FragmentHouseEvent and closes the window. The 合租 entry, when offered, starts as the chosen one,
 * as the estate list starts with it.
 */
class PopTenementType @JvmOverloads constructor(
        activity: Activity,
        showType: BizTypeShowEnum = BizTypeShowEnum.SHOW_TYPE_ALL
) : BasePop(activity) {

    /**
     * Any other showType, SHOW_TYPE_ALL included, falls to else and offers all three types in the
     * order HOUSE, ROOM, BUILDING.
     */
    private val types: List<HouseBizTypeEnum> = when (showType) {
        BizTypeShowEnum.SHOW_TYPE_APT -> listOf(HouseBizTypeEnum.HOUSE)
        BizTypeShowEnum.SHOW_TYPE_ROOM -> listOf(HouseBizTypeEnum.ROOM)
        BizTypeShowEnum.SHOW_TYPE_BUILDING -> listOf(HouseBizTypeEnum.BUILDING)
        BizTypeShowEnum.SHOW_TYPE_APT_ROOM -> listOf(HouseBizTypeEnum.HOUSE, HouseBizTypeEnum.ROOM)
        BizTypeShowEnum.SHOW_TYPE_APT_BUILDING -> listOf(HouseBizTypeEnum.HOUSE, HouseBizTypeEnum.BUILDING)
        BizTypeShowEnum.SHOW_TYPE_ROOM_BUILDING -> listOf(HouseBizTypeEnum.ROOM, HouseBizTypeEnum.BUILDING)
        else -> listOf(HouseBizTypeEnum.HOUSE, HouseBizTypeEnum.ROOM, HouseBizTypeEnum.BUILDING)
    }

    /**
     * indexOf gives -1 when ROOM is not offered, and coerceAtLeast turns that into 0, so the first
     * row is chosen instead: SHOW_TYPE_APT_BUILDING gives [HOUSE, BUILDING] and index 0, while the
     * default gives index 1.
     */
    private var currentPosition = types.indexOf(HouseBizTypeEnum.ROOM).coerceAtLeast(0)

    override fun initPop(view: View, popWindow: PopupWindow) {
        // Rows are built in the order of types, so a row's adapter position is also its index into
        // types in the click handler below.
        val list = types.mapIndexed { index, type ->
            TenementTypeBean().apply {
                content = type.typeName
                choice = index == currentPosition
            }
        }.toMutableList()
        val adapter = TextAdapter(R.layout.item_text_layout, list)
        // currentPosition keeps the last pick, so a list built by a later initPop call would mark
        // that row. ROOM, and any type other than HOUSE and BUILDING, maps to the _ROOM event.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            currentPosition = position
            EventBus.getDefault().post(FragmentHouseEvent(when (types[position]) {
                HouseBizTypeEnum.HOUSE -> EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE
                HouseBizTypeEnum.BUILDING -> EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING
                else -> EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM
            }))
            popWindow.dismiss()
        }
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(ElementDecoration())
        recyclerView.adapter = adapter
    }
}
