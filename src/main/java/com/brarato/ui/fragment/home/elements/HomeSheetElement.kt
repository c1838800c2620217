/*
 * Fills one home-page row of four SheetView counters from a ServiceCountBean each time the list
 * binds it. Three counters go through the setSheet extension, which logs an analytics event and
 * then checks a permission code in UserManager. With the permission the counter shows the real
 * count and opens an activity on click. Without it the counter shows 0 and clicks only raise a
 * no-permission toast. The fourth counter is fixed at 0 and only toasts.
 */
package com.brarato.ui.fragment.home.elements

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.analytics.MobclickAgent
import com.brarato.R
import com.brarato.service.manager.UserManager
import com.brarato.enumpackage.BurialPointEnum
import com.brarato.form.model.Element
import com.brarato.modules.device.ui.activity.CleanActivity
import com.brarato.modules.device.ui.activity.RepairActivity
import com.brarato.modules.device.ui.activity.ViewOrderActivity
import com.brarato.service.entity.response.HomePageResponse
import com.brarato.ui.widget.SheetView

class HomeSheetElement(val data: HomePageResponse.ServiceCountBean): Element<Any>("", "HomeSheetElement".hashCode()) {

    init {
        layoutId = R.layout.item_workbench_sheets
        decoration = false
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        // The views are looked up again on every bind, so the texts, colours and click listeners
        // below are all reset from the bean this element holds.
        val reserve = helper.itemView.findViewById<SheetView>(R.id.reserveTxt)
        val repair = helper.itemView.findViewById<SheetView>(R.id.repairTxt)
        val clean = helper.itemView.findViewById<SheetView>(R.id.cleanTxt)
        val feedback = helper.itemView.findViewById<SheetView>(R.id.feedbackTxt)

        reserve.setSheet<ViewOrderActivity>(data.reserveCount, "VIEWORDER_R", BurialPointEnum.HOME_BOOK)
        repair.setSheet<RepairActivity>(data.repairCount, "REPAIR_R", BurialPointEnum.HOME_REPAIR)
        clean.setSheet<CleanActivity>(data.clearCount, "CLEAN_R", BurialPointEnum.HOME_CLEANING)

        // The feedback counter has no data or permission check and is always shown as 0 in the
        // light colour.
        feedback.setValue("0")
        feedback.setValueColor(R.color.fontLight)
        feedback.setOnClickListener {
            Toast.makeText(context, "暂未开放，敬请期待", Toast.LENGTH_SHORT).show()
        }
    }

    // Shows the count and opens activity T when the user has the permission, otherwise a no-permission toast
    private inline fun <reified T: Activity>SheetView.setSheet(value: Int,
                                                               permission: String,
                                                               point: BurialPointEnum? = null) {
        // The event is sent when the row is bound, not when it is clicked, so it repeats on every
        // bind; a null point skips it.
        point?.let {
            MobclickAgent.onEvent(this@HomeSheetElement.context, it.id)
        }
        if (UserManager.getInstance().hasPermission(permission)) {
            this.setValue(value.toString())
            this.setValueColor(R.color.fontDark)
            this.setOnClickListener {
                // The reified T lets the class literal be built inside the inline function, so one
                // helper can start a different activity for each counter.
                this@HomeSheetElement.context.startActivity(Intent(this@HomeSheetElement.context, T::class.java))
            }
        } else {
            // Without the permission the real count is hidden as well, not only the click.
            this.setValue("0")
            this.setValueColor(R.color.fontLight)
            this.setOnClickListener {
                Toast.makeText(this@HomeSheetElement.context, R.string.no_permission, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
