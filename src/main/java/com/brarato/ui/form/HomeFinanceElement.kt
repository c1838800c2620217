/*
 * Fills the workbench finance card from one FinanceCountBean: actual and expected income, outlay
 * and balance go into two rows, each labelled with the current month. Both balances are computed
 * here as income minus outcome, then formatted like the totals.
 */
package com.brarato.ui.form

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element
import com.brarato.service.entity.response.HomePageResponse
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.NumberUtils

class HomeFinanceElement(val data: HomePageResponse.FinanceCountBean) : Element<Triple<String, Int, Int>>("HomeFinanceElement", "HomeFinanceElement".hashCode()) {

    init {
        layoutId = R.layout.item_workbench_finance
        decoration = false
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        // The time is read on every bind, so the month label follows the device clock rather than
        // any date carried in data.
        val now = System.currentTimeMillis()
        //当前月份,不显示当前的0,例如8月,不显示08
        var month = DateConvertUtils.timeStampToDate(now, "MM").let {
            // Drops one leading zero, so "08" becomes "8" while "10", "11" and "12" stay as they
            // are.
            if (it.startsWith("0")) {
                it.substring(1)
            } else it
        }

        val income = NumberUtils.formatNum(data.income)
        val outLay = NumberUtils.formatNum(data.outcome)
        // The difference is taken on the raw numbers before formatting: income 500 and outcome 800
        // give -300, which is then formatted.
        val balance = NumberUtils.formatNum(data.income - data.outcome)

        val expectIncome = NumberUtils.formatNum(data.expectedIncome)
        val expectOutLay = NumberUtils.formatNum(data.expectedOutcome)
        val expectBalance = NumberUtils.formatNum(data.expectedIncome - data.expectedOutcome)

        helper.setText(R.id.act_balance, balance)
                .setText(R.id.act_income, income)
                .setText(R.id.act_outcome, outLay)
                .setText(R.id.act_month, month + "月实际结余(元)")

                .setText(R.id.expect_balance, expectBalance)
                .setText(R.id.expect_income, expectIncome)
                .setText(R.id.expect_outcome, expectOutLay)
                .setText(R.id.expect_month, month + "月预期结余(元)")

    }
}
