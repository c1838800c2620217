package com.brarato.ui.form

import android.text.Html
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.analytics.MobclickAgent
import com.brarato.R
import com.brarato.app.enumpackage.BurialPointEnum
import com.brarato.app.enumpackage.NoticeTypeEnum
import com.brarato.app.ext.findColor
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.ui.activity.BillRemindingActivity
import com.brarato.service.entity.response.HomePageResponse
import com.brarato.service.manager.UserManager
import com.brarato.ui.widget.TodoText
import com.brarato.utils.ToastUtils

class HomeTodoElement(val data: HomePageResponse.AppNoticeCountBean) : Element<HomePageResponse.AppNoticeCountBean>("HomeTodoElement", "HomeTodoElement".hashCode()) {

    init {
        layoutId = R.layout.element_home_todo
        setDecoration(false)
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        setOutcomeBill(helper)
        setIncomeBill(helper)
        setTodo(helper)
    }

    private fun setTodo(helper: BaseViewHolder){
        val soonOut = helper.getView<TodoText>(R.id.soon_out)
        val overdue = helper.getView<TodoText>(R.id.overdue)
        val checkIn = helper.getView<TodoText>(R.id.check_in)
        val checkOut = helper.getView<TodoText>(R.id.check_out)

        // The move-out counters and the move-in counter are gated by separate permission codes.
        // These are checked on every bind, so a permission change appears after the next rebind.
        val checkOutPermission = UserManager.getInstance().hasPermission("NOTICEO_R")
        val checkInPermission = UserManager.getInstance().hasPermission("NOTICEI_R")

        val checkOutColor = if (checkOutPermission) R.color.fontDark else R.color.fontLight
        val checkInColor = if (checkInPermission) R.color.fontDark else R.color.fontLight
        soonOut.setValueColor(checkOutColor)
        overdue.setValueColor(checkOutColor)
        checkIn.setValueColor(checkInColor)
        // The check-out counter always uses the light color and is never given a value here. Its
        // click only shows a fixed toast.
        checkOut.setValueColor(R.color.fontLight)
        // Without permission the real counts are replaced by "0" rather than left blank, which
        // matches the light color set above.
        soonOut.value = if (checkOutPermission) data.soonCheckOut.toString() else "0"
        overdue.value = if (checkOutPermission) data.overdueCheckOut.toString() else "0"
        checkIn.value = if (checkInPermission) data.checkIn.toString() else "0"


        soonOut.setOnClickListener {
            jumpNote(NoticeTypeEnum.SOON_MOVE_OUT, BurialPointEnum.HOME_SOON_MOVEOUT, checkOutPermission)
        }
        // Tapping the overdue counter logs the same event and opens the same SOON_MOVE_OUT list as
        // the soon-move-out counter.
        overdue.setOnClickListener {
            jumpNote(NoticeTypeEnum.SOON_MOVE_OUT, BurialPointEnum.HOME_SOON_MOVEOUT, checkOutPermission)
        }
        checkIn.setOnClickListener {
            jumpNote(NoticeTypeEnum.SOON_MOVE_IN, BurialPointEnum.HOME_SOON_MOVEIN, checkInPermission)
        }
        checkOut.setOnClickListener {
            ToastUtils.showShort(context, "暂未开放，敬请期待")
        }
    }

    private fun jumpNote(type: NoticeTypeEnum, point: BurialPointEnum, hasPermission: Boolean){
        if(hasPermission){
            MobclickAgent.onEvent(context, point.id)
            BillRemindingActivity.actionStart(context!!, type)
        }else{
            ToastUtils.showShort(context, context.getString(R.string.no_permission))
        }
    }

    private fun setOutcomeBill(helper: BaseViewHolder) {
        val outcomeLayout = helper.getView<LinearLayout>(R.id.outcome_layout)
        val outcomeAmount = helper.getView<TextView>(R.id.outcome_amount)
        val outcomeCnt = helper.getView<TextView>(R.id.outcome_cnt)

        val hasPermission = UserManager.getInstance().hasPermission("NOTICEF_R")

        // The amount is divided by 10000 and printed with two decimals, so 25000.0 becomes "2.50".
        // Without permission the text is a fixed "0.00".
        outcomeAmount.text = if (hasPermission)  String.format("%.2f", data.overdueOutcomeAmount / 10000) else "0.00"
        // -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white. Denied blocks fall back to the
        // light font color.
        outcomeAmount.setTextColor(if (hasPermission) -0x1 else context.findColor(R.color.fontLight))
        // Html.fromHtml turns the font tags built by getHtml into colored spans.
        outcomeCnt.text = Html.fromHtml(getHtml(data.todayOutcome, data.sevenOutcome, hasPermission))

        outcomeLayout.setOnClickListener {
            if(hasPermission){
                MobclickAgent.onEvent(context, BurialPointEnum.HOME_BILL_WAITING_FOR_PAYMENT.id)
                BillRemindingActivity.actionStart(context!!, NoticeTypeEnum.BILL_PAY)
            }else{
                ToastUtils.showShort(context, context.getString(R.string.no_permission))
            }
        }
    }

    private fun setIncomeBill(helper: BaseViewHolder) {
        val incomeLayout = helper.getView<LinearLayout>(R.id.income_layout)
        val incomeAmount = helper.getView<TextView>(R.id.income_amount)
        val incomeCnt = helper.getView<TextView>(R.id.income_cnt)

        // Receivables are gated by their own permission code, independent of the payable block
        // above.
        val hasPermission = UserManager.getInstance().hasPermission("NOTICES_R")
        incomeAmount.text = if (hasPermission)  String.format("%.2f", data.overdueIncomeAmount / 10000) else "0.00"
        incomeAmount.setTextColor(if (hasPermission) -0x1 else context.findColor(R.color.fontLight))
        incomeCnt.text = Html.fromHtml(getHtml(data.todayIncome, data.sevenIncome, hasPermission))

        incomeLayout.setOnClickListener {
            if(hasPermission){
                MobclickAgent.onEvent(context, BurialPointEnum.HOME_BILL_WAITING_FOR_COLLECTION.id)
                BillRemindingActivity.actionStart(context!!, NoticeTypeEnum.BILL_COLLECT)
            }else{
                ToastUtils.showShort(context, context.getString(R.string.no_permission))
            }
        }
    }

    /**
     * Builds the two-part count line, with each number in a white font between differently colored
     * labels. Without permission it returns the same wording with both counts fixed at 0 and no
     * white highlight, so neither real count is shown.
     */
    private fun getHtml(today: Int, week: Int, hasPermission: Boolean) : String{
        if (hasPermission)
            return "<font color='#969DAA'>今日 </font><font color='#FFFFFF'>" + today + "</font><font color='#969DAA'> 笔</font>" +
                    "<font color='#969DAA'>，7日内 </font><font color='#FFFFFF'>" + week + "</font><font color='#969DAA'> 笔</font>"
        return  "<font color='#969DAA'>今日 0 笔</font><font color='#969DAA'>，7日内 0 笔</font>"
    }

}
