/*
 * Lets the user pick the time filter for the flow list. It reads the current mode and request map
 * from the intent and highlights or fills in the matching option. Each finished choice posts one
 * event on Bus and closes the screen. The default and month options send right away, while the day
 * range is sent only from the confirm button once both ends pass its checks. All dates travel as
 * formatted strings, not Date objects.
 */
package com.brarato.modules.flow.ui.activity

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.eightbitlab.rxbus.Bus
import com.brarato.R
import com.brarato.app.enumpackage.EnumFlowFilterTime
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseActivity
import com.brarato.service.entity.event.FlowFilterDayEvent
import com.brarato.service.entity.event.FlowFilterDefaultTimeEvent
import com.brarato.service.entity.event.FlowFilterMonthEvent
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_flow_filter_month.*

import org.jetbrains.anko.startActivity

/**
 * Time filter of the bill flow: back to the default range (FlowFilterDefaultTimeEvent), one month
 * (FlowFilterMonthEvent, "yyyy-MM") or a day range (FlowFilterDayEvent, "yyyy-MM-dd"). It opens
 * with the current mode and the "fromDate"/"toDate" of the flow list's request.
 */
class FlowFilterMonthActivity : BaseActivity() {

    companion object {
        /**
         * Both extras go into the intent as Serializable values, which works because the enum and
         * HashMap are Serializable; viewDidCreated reads them back under the same keys.
         */
        fun actionStart(context: Context, filterTime: EnumFlowFilterTime, requestMap: HashMap<String, Any>) {
            context.startActivity<FlowFilterMonthActivity>("filterTime" to filterTime, "requestMap" to requestMap)
        }
    }

    override fun buildView(): Int = R.layout.activity_flow_filter_month

    override fun viewDidCreated() {
        titleBar.setNormalColor(this)
        titleBar.setTitle("选择时间")
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { onBackPressed() })

        // A missing or mistyped extra falls back to NO_FILTER and an empty map, so fromDate and
        // toDate are then null and no option shows a value.
        val filterTime = intent.getSerializableExtra("filterTime") as? EnumFlowFilterTime ?: EnumFlowFilterTime.NO_FILTER
        @Suppress("UNCHECKED_CAST")
        val requestMap = intent.getSerializableExtra("requestMap") as? HashMap<String, Any> ?: hashMapOf()
        val fromDate = requestMap["fromDate"] as? String
        val toDate = requestMap["toDate"] as? String
        when (filterTime) {
            EnumFlowFilterTime.NO_FILTER -> markSelected(tv_filter_default)
            EnumFlowFilterTime.FILTER_OF_MONTH -> {
                markSelected(tv_filter_month)
                // take(7) keeps the first seven characters, which is the yyyy-MM part when
                // fromDate starts with a year and month; a null fromDate leaves the label as laid
                // out.
                fromDate?.let { tv_filter_month.text = "按月筛选：${it.take(7)}" }
            }
            // Day mode is not recoloured; it only refills both fields, so pressing confirm without
            // changes resends the same range.
            EnumFlowFilterTime.FILTER_OF_DAY -> {
                tv_day_start.text = fromDate
                tv_day_end.text = toDate
            }
        }

        tv_filter_default.onClick {
            Bus.send(FlowFilterDefaultTimeEvent())
            finish()
        }
        tv_filter_month.onClick {
            // TimePickerBuilder's type array switches the year, month, day, hour, minute and
            // second wheels on or off, so this shows only year and month.
            pickDate("选择月份", booleanArrayOf(true, true, false, false, false, false)) {
                Bus.send(FlowFilterMonthEvent(DateConvertUtils.dateToString(it, "yyyy-MM")))
                finish()
            }
        }
        // Picking a day only writes the text field; nothing is sent until tv_day_confirm is
        // pressed.
        tv_day_start.onClick { pickDay(tv_day_start, "开始日期") }
        tv_day_end.onClick { pickDay(tv_day_end, "结束日期") }
        tv_day_confirm.onClick {
            val start = tv_day_start.text.toString()
            val end = tv_day_end.text.toString()
            when {
                start.isEmpty() || end.isEmpty() -> ToastUtils.showShort(this, "请选择开始和结束日期")
                // Fixed-width, zero-padded yyyy-MM-dd strings compare in date order character by
                // character, so "09" sorts before "10" as a month; an equal start and end passes
                // as a one-day range.
                start > end -> ToastUtils.showShort(this, "开始日期不能晚于结束日期")
                else -> {
                    Bus.send(FlowFilterDayEvent(start, end))
                    finish()
                }
            }
        }
    }

    private fun markSelected(view: TextView) {
        view.setTextColor(ContextCompat.getColor(this, R.color.themeColor))
    }

    private fun pickDay(target: TextView, title: String) {
        pickDate(title, booleanArrayOf(true, true, true, false, false, false)) {
            target.text = DateConvertUtils.dateToString(it, "yyyy-MM-dd")
        }
    }

    /**
     * The callback runs only on submit, with the Date from the picker's select listener;
     * cancelling the dialog calls nothing.
     */
    private fun pickDate(title: String, type: BooleanArray, onPicked: (java.util.Date) -> Unit) {
        TimePickerBuilder(this, { date, _ -> onPicked(date) })
                .setType(type)
                .setTitleText(title)
                .setCancelColor(ContextCompat.getColor(this, R.color.themeColor))
                .setSubmitColor(ContextCompat.getColor(this, R.color.themeColor))
                .isCyclic(false)
                .setCancelText("取消")
                .setSubmitText("确定")
                .isDialog(true)
                .build()
                .show()
    }
}
