/*
 * Shows a popup list of four promotion channels. Tapping a row passes its position and enum value
 * to the registered callback, then dismisses the popup. The popup is bound to the activity
 * returned by LifeCycle.stackTop() when it is constructed.
 */
package com.brarato.modules.promotion.ui.widget

import android.view.View
import android.widget.PopupWindow
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.base.widget.popupwindow.BasePop
import com.brarato.modules.promotion.data.PromotionFlavorEnum
import com.brarato.ui.adapter.PopSingleAdapter
import com.brarato.ui.adapter.decoration.CustomDividerDecoration
import com.brarato.fangzhuzhu.R as FangzhuzhuR

class PopFlavor : BasePop(LifeCycle.stackTop(), R.layout.popupwindow_bobo_center) {
    /**
     * This has no default value. Call setOnItemClickListener before any row is tapped, or reading
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var action: (position: Int, item: PromotionFlavorEnum) -> Unit

    override fun initPop(popupView: View, popupWindow: PopupWindow) {
        popupView.findViewById<RecyclerView>(FangzhuzhuR.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(activity)
            it.addItemDecoration(CustomDividerDecoration())

            // The list order sets the row positions: position 0 is XIANYU and position 3 is TAPP.
            val titleList: List<PromotionFlavorEnum> = arrayListOf(
                    PromotionFlavorEnum.XIANYU,
                    PromotionFlavorEnum.BEIKE,
                    PromotionFlavorEnum.JINGDONG,
                    PromotionFlavorEnum.TAPP
            )
            // The adapter rows come from titleList in the same order, so the click position
            // indexes straight back into titleList.
            val adapter = PopSingleAdapter(titleList.map { it.typeName })
            adapter.bindToRecyclerView(it)
            adapter.setOnItemClickListener { _, _, position ->
                action.invoke(position, titleList[position])
                // The popup closes only after the callback has run.
                popupWindow.dismiss()
            }
        }

    }


    fun setOnItemClickListener(action: (position: Int, item: PromotionFlavorEnum) -> Unit) {
        this.action = action
    }
}
