/*
 * Binds the two approval counters on the home workbench card, each gated by its own user
 * permission. On every bind, convert asks UserManager about each permission. With it, the view
 * shows the count from the ApprovalCount passed in at construction, in dark text, and a tap opens
 * that counter's list screen. Without it, the view shows 0 in light text and a tap only raises a
 * no-permission toast. The counts are fixed when the element is built, so new figures need a new
 * element.
 */
package com.brarato.ui.fragment.home.elements

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.manager.UserManager
import com.brarato.form.model.Element
import com.brarato.modules.approval.ui.activity.ContactApprovalActivity
import com.brarato.modules.settleapprove.ui.activity.SettleApproveListActivity
import com.brarato.service.entity.response.HomePageResponse
import com.brarato.ui.widget.SheetView

class HomeApprovalElement(val data: HomePageResponse.ApprovalCount) : Element<Any>("", "HomeApprovalElement".hashCode()) {

    init {
        layoutId = R.layout.item_workbench_approval
        decoration = false
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        // The views are looked up on every bind because the holder may be reused for another
        // element with the same layout.
        val contractTxt = helper.itemView.findViewById<SheetView>(R.id.contractTxt)
        val balanceTxt = helper.itemView.findViewById<SheetView>(R.id.balanceTxt)

        val contractCount = data.contractCount
        // Permission is checked at bind time, so a change in the user's rights only shows after
        // the item is bound again.
        if (UserManager.getInstance().hasPermission("FMCONREVIEW_R")) {
            contractTxt.value = contractCount.toString()
            contractTxt.setValueColor(R.color.fontDark)
            contractTxt.setOnClickListener {
                context.startActivity(Intent(context, ContactApprovalActivity::class.java))
            }
        } else {
            // Without the permission the real count is not shown; the view displays 0 whatever the
            // data holds.
            contractTxt.value = 0.toString()
            contractTxt.setValueColor(R.color.fontLight)
            // The listener is replaced on every bind, so a reused view never keeps the launcher
            // set by an earlier bind.
            contractTxt.setOnClickListener(NoPermissionListener(this))
        }

        val unrentApprovalCount = data.unrentApprovalCount
        if (UserManager.getInstance().hasPermission("FMUNRENTREVIEW_R")) {
            balanceTxt.value = unrentApprovalCount.toString()
            balanceTxt.setValueColor(R.color.fontDark)
            balanceTxt.setOnClickListener {
                context.startActivity(Intent(context, SettleApproveListActivity::class.java))
            }
        } else {
            balanceTxt.value = 0.toString()
            balanceTxt.setValueColor(R.color.fontLight)
            balanceTxt.setOnClickListener(NoPermissionListener(this))
        }
    }

    private inline fun <reified T : Activity> setSheet(view: SheetView, value: Int, permission: String) {
        if (UserManager.getInstance().hasPermission(permission)) {
            view.value = value.toString()
            view.setValueColor(R.color.fontDark)
            view.setOnClickListener {
                context.startActivity(Intent(context, T::class.java))
            }
        } else {
            view.value = 0.toString()
            view.setValueColor(R.color.fontLight)
            view.setOnClickListener(NoPermissionListener(this))
        }
    }

    /**
     * Holds the element rather than a context so the toast uses the element's context when the
     * click happens.
     */
    private class NoPermissionListener(private val element: HomeApprovalElement) : View.OnClickListener {
        override fun onClick(v: View) {
            Toast.makeText(element.context, R.string.no_permission, Toast.LENGTH_SHORT).show()
        }
    }
}
