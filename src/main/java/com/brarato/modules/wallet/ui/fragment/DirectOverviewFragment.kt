/*
 * Shows an income summary of direct trades for the current month, week or day. The three buttons
 * set `status` (0 month, 1 week, 2 day) and call `refresh`. `refresh` restyles the buttons, works
 * out the start date, writes start and end into the shared `reqMap` and requests the summary. The
 * response then fills the count, bill amount, net receipts and fee views. `reqMap` lives as long
 * as the fragment, so the filters set once in `viewDidCreated` stay in every request, and only
 * start and end are replaced. `status` is read again when the response arrives, so the label
 * follows the period selected at that moment.
 */
package com.brarato.modules.wallet.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.brarato.modules.wallet.service.api.DirectTradeService
import com.brarato.modules.wallet.service.enity.response.DirectTradesResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.NumberUtils

import io.reactivex.functions.Consumer

import java.util.Date
import java.util.HashMap

class DirectOverviewFragment : BaseFragment() {

    /**
     * Selects the period: 0 is the month, 1 the week and 2 today. It starts at 0, so the first
     * load and the highlighted button are for the month.
     */
    private var status = 0

    private val reqMap = HashMap<String, Any>()

    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_direct_overview2, container, false)
    }

    override fun viewDidCreated() {

        // These filters are written only here. `refresh` overwrites only start and end, so they
        // stay in every later request.
        reqMap["status"] = 0
        reqMap["confirmState"] = 0

        refresh()

        view!!.findViewById<Button>(R.id.btn_day).setOnClickListener {
            status = 2
            refresh()
        }

        view!!.findViewById<Button>(R.id.btn_week).setOnClickListener {
            status = 1
            refresh()
        }

        view!!.findViewById<Button>(R.id.btn_month).setOnClickListener {
            status = 0
            refresh()
        }

    }

    companion object {

        fun newInstance(): DirectOverviewFragment = DirectOverviewFragment()
    }

    private fun refresh() {

        resetButtons()

        val today = Date()
        val firstDay: Date
        // For status 2 and any other value, the start is now. Both ends then format to the same
        // yyyy-MM-dd string, which covers just today.
        when (status) {
            0 -> firstDay = DateConvertUtils.getFirstDayOfMonth(Date())
            1 -> firstDay = DateConvertUtils.getFirstDayOfWeek()
            2 -> firstDay = Date()
            else -> firstDay = Date()
        }

        // The range is sent at day precision, so any time of day on the dates is dropped.
        val startString = DateConvertUtils.dateToString(firstDay, "yyyy-MM-dd")
        reqMap["start"] = startString

        val endString = DateConvertUtils.dateToString(today, "yyyy-MM-dd")
        reqMap["end"] = endString

        // The same `reqMap` object is sent on every refresh, with the start and end that were just
        // written.
        BaseHttpMethod.getInstance()
                .create(DirectTradeService::class.java)
                .directTrades(reqMap)
                .excute(this, CommonSubscribe.newInstance(context, object : Consumer<DirectTradesResponse> {
                    override fun accept(entity: DirectTradesResponse) {

                        // `status` is read when the response arrives, not when it was requested. A
                        // reply to an earlier tap takes the label of the current selection.
                        view!!.findViewById<TextView>(R.id.tx_stroke_count)
                                .text = when (status) {
                            0 -> "本月收入：${entity.count}笔"
                            1 -> "本周收入：${entity.count}笔"
                            2 -> "今日收入：${entity.count}笔"
                            else -> ""
                        }

                        view!!.findViewById<TextView>(R.id.tx_bill_amount)
                                .text = NumberUtils.formatNum(entity.payAmountSum)

                        view!!.findViewById<TextView>(R.id.tx_net_receipts)
                                .text = NumberUtils.formatNum(entity.receiveAmountSum)

                        // The fee sum is shown with a leading minus sign.
                        view!!.findViewById<TextView>(R.id.tx_service_charge)
                                .text = "-${NumberUtils.formatNum(entity.feeSum)}"

                    }

                }))
    }

    /**
     * Highlights the button that matches `status` (white text on the theme colour) and sets the
     * others to black on white. If `status` is outside 0 to 2, no button is highlighted.
     */
    private fun resetButtons() {
        view!!.findViewById<Button>(R.id.btn_day)
                .setTextColor(if (status == 2) Color.WHITE else Color.BLACK)
        view!!.findViewById<Button>(R.id.btn_day)
                .setBackgroundColor(if (status == 2) ContextCompat.getColor(context, R.color.themeColor) else Color.WHITE)
        view!!.findViewById<Button>(R.id.btn_week)
                .setTextColor(if (status == 1) Color.WHITE else Color.BLACK)
        view!!.findViewById<Button>(R.id.btn_week)
                .setBackgroundColor(if (status == 1) ContextCompat.getColor(context, R.color.themeColor) else Color.WHITE)
        view!!.findViewById<Button>(R.id.btn_month)
                .setTextColor(if (status == 0) Color.WHITE else Color.BLACK)
        view!!.findViewById<Button>(R.id.btn_month)
                .setBackgroundColor(if (status == 0) ContextCompat.getColor(context, R.color.themeColor) else Color.WHITE)
    }
}
