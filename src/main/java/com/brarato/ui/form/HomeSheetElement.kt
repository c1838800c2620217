/*
 * Binds the workbench service-order card, which has four SheetView counters for the reservation,
 * repair, cleaning and complaint counts. A counter is zeroed and greyed when UserManager denies
 * its read permission. The complaint counter is zeroed for every user. Tapping one of the first
 * three counters logs an analytics event, then opens its activity or shows a no-permission toast.
 */
package com.brarato.ui.form

import android.app.Activity
import android.content.Intent
import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.analytics.MobclickAgent
import com.brarato.R
import com.brarato.app.enumpackage.BurialPointEnum
import com.brarato.form.model.Element
import com.brarato.modules.device.ui.activity.CleanActivity
import com.brarato.modules.device.ui.activity.RepairActivity
import com.brarato.modules.device.ui.activity.ViewOrderActivity
import com.brarato.service.entity.response.HomePageResponse
import com.brarato.service.manager.UserManager
import com.brarato.ui.widget.SheetView
import com.brarato.utils.ToastUtils

class HomeSheetElement(val data: HomePageResponse.ServiceCountBean) : Element<HomePageResponse.ServiceCountBean>("", "HomeSheetElement".hashCode()) {

    init {
        layoutId = R.layout.item_workbench_sheets
        decoration = false
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)

        val reserveSheetTxt = helper.itemView.findViewById<SheetView>(R.id.reserveTxt)
        val repairSheetTxt = helper.itemView.findViewById<SheetView>(R.id.repairTxt)
        val cleanSheetTxt = helper.itemView.findViewById<SheetView>(R.id.cleanTxt)
        val complaintsTxt = helper.itemView.findViewById<SheetView>(R.id.feedbackTxt)

        // The counts are written first so that checkPermission can overwrite them with "0". In the
        // reverse order, users without permission would see the real counts.
        reserveSheetTxt.setValue(data.reserveCount.toString())
        repairSheetTxt.setValue(data.repairCount.toString())
        cleanSheetTxt.setValue(data.clearCount.toString())
        complaintsTxt.setValue(data.complaintCount.toString())

        checkPermission(reserveSheetTxt, isGrant("VIEWORDER_R"))
        checkPermission(repairSheetTxt, isGrant("REPAIR_R"))
        checkPermission(cleanSheetTxt, isGrant("CLEAN_R"))
        // Passing false zeroes and greys the complaint count for every user, whatever COMPLAINT_R
        // grants.
        checkPermission(complaintsTxt, false)

        reserveSheetTxt.setOnClickListener { startActivity<ViewOrderActivity>("VIEWORDER_R", BurialPointEnum.HOME_BOOK) }
        repairSheetTxt.setOnClickListener { startActivity<RepairActivity>("REPAIR_R", BurialPointEnum.HOME_REPAIR) }
        cleanSheetTxt.setOnClickListener { startActivity<CleanActivity>("CLEAN_R", BurialPointEnum.HOME_CLEANING) }

        // No activity opens either way: a user with COMPLAINT_R gets a not-yet-available notice,
        // and anyone else gets the no-permission message.
        complaintsTxt.setOnClickListener {
            if (isGrant("COMPLAINT_R")) {
                ToastUtils.showShort(context, "暂未开放，敬请期待")
            } else ToastUtils.showShort(context, context.getString(R.string.no_permission))
        }

    }

    /**
     * This only acts on denial, so a permitted view keeps the count and colour set before it.
     */
    private fun checkPermission(view: SheetView, hasPermission: Boolean) {
        if (!hasPermission) {
            view.setValue("0")
            view.setValueColor(R.color.fontLight)
        }
    }

    private fun isGrant(permission: String) = UserManager.getInstance().hasPermission(permission)

    /**
     * Reified T lets the Intent target be built inside the inline body. The event is sent before
     * the check, so denied taps are logged too. A null permissions skips the check entirely.
     */
    private inline fun <reified T : Activity> startActivity(permissions: String? = null, point: BurialPointEnum? = null) {
        point?.let {
            MobclickAgent.onEvent(context, it.id)
        }
        if (permissions == null || UserManager.getInstance().hasPermission(permissions)) {
            val intent = Intent(context, T::class.java)
            context.startActivity(intent)
        } else {
            ToastUtils.showShort(context, context.getString(R.string.no_permission))
        }

    }
}
