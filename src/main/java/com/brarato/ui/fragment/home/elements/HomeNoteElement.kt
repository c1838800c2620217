/*
 * Binds the to-do counters on the home notice card, each gated by a user permission. Convert sends
 * three counters through setTodoValue, each with a notice type, a permission and an analytics
 * point, and sends the last one through checkout. When the user holds the permission, the view
 * shows the count in dark text and a tap opens a list screen. Otherwise it shows 0 in light text
 * and a tap shows a no-permission toast. All counts come from the AppNoticeCountBean given at
 * construction.
 */
package com.brarato.ui.fragment.home.elements

import android.widget.Toast
import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.analytics.MobclickAgent
import com.brarato.R
import com.brarato.service.manager.UserManager
import com.brarato.enumpackage.BurialPointEnum
import com.brarato.enumpackage.NoticeTypeEnum
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.ui.activity.BillRemindingActivity
import com.brarato.modules.contract.ui.activity.ContractRentActivity
import com.brarato.service.entity.response.HomePageResponse
import com.brarato.ui.widget.TodoText
import org.jetbrains.anko.internals.AnkoInternals

class HomeNoteElement(val data: HomePageResponse.AppNoticeCountBean) : Element<Any>("", "HomeNoteElement".hashCode()) {

    init {
        layoutId = R.layout.item_workbench_note
        decoration = false
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val todoSoonTxt = helper.itemView.findViewById<TodoText>(R.id.soonTxt)
        val todoOverdueTxt = helper.itemView.findViewById<TodoText>(R.id.overdueTxt)
        val todoCheckOutTxt = helper.itemView.findViewById<TodoText>(R.id.checkInTxt)
        val todoCheckInTxt = helper.itemView.findViewById<TodoText>(R.id.checkOutTxt)

        // The counts are asserted non-null, so a response that omits any of them throws while
        // binding.
        setTodoValue(todoSoonTxt, data.soonCheckOut!!, NoticeTypeEnum.SOON_MOVE_OUT, "NOTICEO_R", BurialPointEnum.HOME_SOON_MOVEOUT)
        setTodoValue(todoOverdueTxt, data.overdueCheckOut!!, NoticeTypeEnum.SOON_MOVE_OUT, "NOTICEO_R", BurialPointEnum.HOME_SOON_MOVEOUT)
        setTodoValue(todoCheckOutTxt, data.checkIn!!, NoticeTypeEnum.SOON_MOVE_IN, "NOTICEI_R", BurialPointEnum.HOME_SOON_MOVEIN)
        checkout(todoCheckInTxt)
    }

    /**
     * Shares one pattern across several counters: the permission decides the text, its colour and
     * the click action. The notice type is passed to the screen it opens.
     */
    private fun setTodoValue(view: TodoText, value: Int, type: NoticeTypeEnum, permission: String, point: BurialPointEnum) {
        if (UserManager.getInstance().hasPermission(permission)) {
            // The analytics event is sent on every bind while the user has the permission, not on
            // a click.
            MobclickAgent.onEvent(context, point.id)
            view.setValue(value.toString())
            view.setValueColor(R.color.fontDark)
            view.setOnClickListener {
                // The notice type travels as the "notice_type" extra on the intent that
                // AnkoInternals builds for BillRemindingActivity.
                AnkoInternals.internalStartActivity(context, BillRemindingActivity::class.java, arrayOf("notice_type" to type))
            }
        } else {
            view.setValue("0")
            view.setValueColor(R.color.fontLight)
            view.setOnClickListener {
                Toast.makeText(context, R.string.no_permission, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Works like setTodoValue but uses its own permission. It sends no analytics event and opens
     * the contract rent screen with no extras.
     */
    private fun checkout(checkOutTxt: TodoText) {
        if (UserManager.getInstance().hasPermission("FMCON_R")) {
            checkOutTxt.setValue(data.unrent.toString())
            checkOutTxt.setValueColor(R.color.fontDark)
            checkOutTxt.setOnClickListener {
                AnkoInternals.internalStartActivity(context, ContractRentActivity::class.java, emptyArray<Pair<String, Any?>>())
            }
        } else {
            checkOutTxt.setValue("0")
            checkOutTxt.setValueColor(R.color.fontLight)
            checkOutTxt.setOnClickListener {
                Toast.makeText(context, R.string.no_permission, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
