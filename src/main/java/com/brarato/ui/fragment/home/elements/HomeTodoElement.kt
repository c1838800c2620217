package com.brarato.ui.fragment.home.elements

import android.text.Spanned
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.analytics.MobclickAgent
import com.brarato.R
import com.brarato.utils.ViewUtils
import com.brarato.service.manager.UserManager
import com.brarato.enumpackage.BurialPointEnum
import com.brarato.enumpackage.NoticeTypeEnum
import com.brarato.app.ext.findColor
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.ui.activity.BillRemindingActivity
import com.brarato.service.entity.response.HomePageResponse
import org.jetbrains.anko.startActivity

class HomeTodoElement(val data: HomePageResponse.AppNoticeCountBean): Element<Any>("", "HomeTodoElement".hashCode()) {

    init {
        layoutId = R.layout.item_workbench_todo
        decoration = false
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)

        // The two panels are independent, so a user may see one filled and the other zeroed.
        setOutcomeBill(helper)
        setIncomeBill(helper)
    }

    private fun setOutcomeBill(helper: BaseViewHolder) {
        val outLayout = helper.getView<LinearLayout>(R.id.outcome_layout)
        val outAmountTxt = helper.getView<TextView>(R.id.outcome_amount)
        val outCntTxt = helper.getView<TextView>(R.id.outcome_cnt)

        if (UserManager.getInstance().hasPermission("NOTICEF_R")) {
            // Because String.format is called without a locale it uses the default one, so the
            // decimal separator follows the device settings.
            outAmountTxt.text = String.format("%.2f",
                    data.overdueOutcomeAmount/10000)
            outAmountTxt.setTextColor(context.findColor(R.color.white))

            // The counts go through HTML so the numbers can be white while the surrounding words
            // stay grey.
            outCntTxt.text = getHtml(data.todayOutcome, data.sevenOutcome, true)

            outLayout.setOnClickListener {
                toBillActivity(false)
            }
        } else {
            setNoPermission(outLayout, outAmountTxt, outCntTxt)
        }
    }

    private fun setIncomeBill(helper: BaseViewHolder) {
        val inLayout = helper.getView<LinearLayout>(R.id.income_layout)
        val inAmountTxt = helper.getView<TextView>(R.id.income_amount)
        val inCntTxt = helper.getView<TextView>(R.id.income_cnt)

        if (UserManager.getInstance().hasPermission("NOTICES_R")) {
            inAmountTxt.text = String.format("%.2f",
                    data.overdueIncomeAmount/10000)
            inAmountTxt.setTextColor(context.findColor(R.color.white))

            inCntTxt.text = getHtml(data.todayIncome, data.sevenIncome, true)
            inLayout.setOnClickListener {
                toBillActivity(true)
            }
        } else {
            setNoPermission(inLayout, inAmountTxt, inCntTxt)
        }
    }

    private fun setNoPermission(layout: LinearLayout,
                                amountTxt: TextView,
                                cntTxt: TextView) {
        amountTxt.text = "0.00"
        amountTxt.setTextColor(context.findColor(R.color.fontLight))

        // This plain text matches the wording that getHtml builds, but without the colour markup.
        cntTxt.text = "今日 0 笔，7日内 0 笔"

        layout.setOnClickListener {
            Toast.makeText(context, R.string.no_permission, Toast.LENGTH_SHORT).show()
        }
    }

    private fun toBillActivity(isIncome: Boolean) {
        // One flag picks both the analytics event and the notice type, so the two always stay
        // paired: income goes with BILL_COLLECT and outcome with BILL_PAY.
        val pair = if (isIncome) {
            Pair(BurialPointEnum.HOME_BILL_WAITING_FOR_COLLECTION, NoticeTypeEnum.BILL_COLLECT)
        } else {
            Pair(BurialPointEnum.HOME_BILL_WAITING_FOR_PAYMENT, NoticeTypeEnum.BILL_PAY)
        }

        MobclickAgent.onEvent(context, pair.first.id)
        // Anko's startActivity passes the notice type as the notice_type intent extra.
        context.startActivity<BillRemindingActivity>("notice_type" to pair.second)
    }

    private fun getHtml(today: Int, week: Int, hasPermission: Boolean): Spanned {
        // With today 3 and week 5, the text reads 今日 3 笔，7日内 5 笔, with the two numbers in white
        // and the rest in #969DAA.
        return if (hasPermission) ViewUtils.fromHtml(
                "<font color='#969DAA'>今日 </font>" +
                        "<font color='#FFFFFF'>${today}</font>" +
                        "<font color='#969DAA'> 笔</font>" +
                        "<font color='#969DAA'>，7日内 </font>" +
                        "<font color='#FFFFFF'>$week</font>" +
                        "<font color='#969DAA'> 笔</font>")
        else ViewUtils.fromHtml("<font color='#969DAA'>今日 0 笔</font>" +
                "<font color='#969DAA'>，7日内 0 笔</font>")
    }
}
