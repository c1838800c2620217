/*
 * Fills the finance card with this month's actual and expected income, outcome and balance.
 * Convert takes all figures from the FinanceCountBean given at construction and formats each with
 * NumberUtils. It derives each balance as income minus outcome. Both month labels come from the
 * device clock at bind time, not from the data.
 */
package com.brarato.ui.fragment.home.elements

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.NumberUtils
import com.brarato.form.model.Element
import com.brarato.service.entity.response.HomePageResponse

class HomeFinanceElement(val data: HomePageResponse.FinanceCountBean) : Element<Any>("", "HomeFinanceElement".hashCode()) {

    init {
        layoutId = R.layout.item_workbench_finance
        decoration = false
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        // The current time is formatted as a two-digit month, for example "03" in March.
        var month = DateConvertUtils.timeStampToDate(
            System.currentTimeMillis(),
            "MM"
        )
        // A leading zero is dropped, so "03" becomes "3" while "11" stays as it is.
        if (month.startsWith("0")) {
            month = month.substring(1)
        }
        val actIncome = NumberUtils.formatNum(data.income)
        val actOutcome = NumberUtils.formatNum(data.outcome)
        // Income and outcome are asserted non-null here, so a missing value throws during binding.
        // For example, income 1200 and outcome 300 give a balance of 900 before formatting.
        val actBalance = NumberUtils.formatNum(data.income!! - data.outcome!!)
        val expectIncome = NumberUtils.formatNum(data.expectedIncome)
        val expectOutcome = NumberUtils.formatNum(data.expectedOutcome)
        val expectBalance = NumberUtils.formatNum(data.expectedIncome!! - data.expectedOutcome!!)

        helper.setText(R.id.act_balance, actBalance)
        helper.setText(R.id.act_income, actIncome)
        helper.setText(R.id.act_outcome, actOutcome)
        // The label is the month number followed by fixed text, for example "3" plus the suffix.
        helper.setText(R.id.act_month, month + "月实际结余(元)")
        helper.setText(R.id.expect_balance, expectBalance)
        helper.setText(R.id.expect_income, expectIncome)
        helper.setText(R.id.expect_outcome, expectOutcome)
        helper.setText(R.id.expect_month, month + "月预期结余(元)")
    }
}
