/*
 * Binds a form element whose value is a start/end date pair, shown as two tappable text fields and
 * a horizontal strip of month items. Tapping a field opens a DatePickerDialog bounded by the other
 * side's date. Choosing a month fills in the missing side through getIntervalTime. Every change
 * goes through setStartValue or setEndValue, which store a new DoubleDate and call reload(). A
 * date picked by hand clears every month selection, so the strip and the dates stay consistent.
 * The builder setters only store options, which convert and the click handlers read later.
 */
package com.brarato.form.model

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.DateUtils
import com.brarato.base.utils.TextViewUtil
import com.brarato.form.R
import com.brarato.form.adapter.DatePickerAdapter
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.form.model.helpers.MonthItem
import java.util.Calendar
import java.util.Date

/**
 * The months list is shared with the adapter, so its isSelected flags are the selection state that
 * survives each rebind.
 */
class DoubleDatePickerElement2(tag: String, val months: List<MonthItem>) : Element<DoubleDate>(tag, "DoubleDatePickerElement2".hashCode()) {
    private var startTitle = "开始时间"
    private var endTitle = "结束时间"
    /**
     * These bounds apply on one side only: miniDate is the earliest start, and maxDate is the
     * latest end.
     */
    private var miniDate: Date? = null
    private var maxDate: Date? = null
    private var disableCalendars: Array<Calendar>? = null
    private var startDisable = false
    private var endDisable = false
    private var dateFormatter = "yyyy-MM-dd"
    private var adapter: DatePickerAdapter? = null

    init {
        layoutId = R.layout.form_double_date_element_2
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val context = this.context
        val months = this.months
        // A new adapter is made on each bind, but it wraps the same months list, so the selection
        // is kept.
        adapter = DatePickerAdapter(context, months)
        helper.setText(R.id.start_title, startTitle)
                .setText(R.id.end_title, endTitle)

        val startValue = helper.getView<TextView>(R.id.start_value)
        val endValue = helper.getView<TextView>(R.id.end_value)
        // A disabled side is shown in the light font colour, and its click handler returns early
        // at the isStart/isEnd check.
        startValue.setTextColor(ContextCompat.getColor(context, if (startDisable) R.color.fontLight else R.color.fontDark))
        endValue.setTextColor(ContextCompat.getColor(context, if (endDisable) R.color.fontLight else R.color.fontDark))

        val startTitle = helper.getView<TextView>(R.id.start_title)
        // The start title always gets the star, while the end title gets it only when the element
        // has rules, as checked further down.
        TextViewUtil.addStarOnText(startTitle, ContextCompat.getColor(context!!, R.color.primary))

        // The value is captured at bind time, so the picker bounds used by both click handlers
        // come from this snapshot.
        val dateValue = value
        if (dateValue != null) {
            val startDate = dateValue.startDate
            val endDate = dateValue.endDate
            startValue.text = if (startDate == null) "请选择" else DateConvertUtils.dateToString(startDate, dateFormatter)
            endValue.text = if (endDate == null) "请选择" else DateConvertUtils.dateToString(endDate, dateFormatter)

        } else {
            startValue.text = "请选择"
            endValue.text = "请选择"
        }

        startValue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (startDisable) {
                    return
                }
                // The start picker's maximum is the current end date, if there is one, so a start
                // after the end cannot be picked; its minimum is the configured miniDate.
                var maxPickerDate: Date? = null
                if (dateValue != null && dateValue!!.endDate != null) {
                    maxPickerDate = dateValue!!.endDate
                }
                showDatePickerDialog(true, miniDate, maxPickerDate)
            }
        })

        endValue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (endDisable) {
                    return
                }
                // Mirrors the start handler: the end picker's minimum is the current start date,
                // if there is one, and its maximum is the configured maxDate.
                var miniPickerDate: Date? = null
                if (dateValue != null && dateValue!!.startDate != null) {
                    miniPickerDate = dateValue!!.startDate
                }
                showDatePickerDialog(false, miniPickerDate, maxDate)
            }
        })

        if (!rules.isEmpty()) {
            val endTitle = helper.getView<TextView>(R.id.end_title)
            TextViewUtil.addStarOnText(endTitle, ContextCompat.getColor(context!!, R.color.primary))
        }

        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter

        // Only a selected month at index 4 or later triggers a scroll; indices 0 to 3 are never
        // scrolled to.
        for ((i, month) in months.withIndex()) {
            if (month.isSelected && i >= 4) {
                // 滚动到选中的月份
                recyclerView.scrollToPosition(i)
            }
        }

        // Single selection: only the tapped position stays selected. The first component of that
        // item's month pair is then used as the number of months in the interval.
        adapter?.setOnItemClickListener { ada, view, position ->
            for ((index, month) in this.months.withIndex()) {
                month.isSelected = index == position
            }
            adapter?.notifyDataSetChanged()

            // 选择时间段
            val monthCount = months[position].month.first
            getIntervalTime(monthCount)
        }
    }

    /**
     * 获取间隔时间
     * @param dist 间隔月份
     */
    private fun getIntervalTime(dist: Int) {
        // Cases: with no value, the start is set to today, and the end is today shifted by dist.
        // When only the end is set, the start is the end shifted by -dist. Otherwise the end is
        // recomputed from the start, so an existing end is overwritten.
        val dateValue = value
        if (dateValue == null) {
            // 开始时间和结束时间为空
            setStartValue(Date())
            val strLastMonthDate = DateUtils.getDateStrLastMonthDate(Date(), dist)
            // setStartValue has already created the value, so this call keeps the start it just
            // set.
            setEndValue(strLastMonthDate)
        } else {
            val startDate = dateValue.startDate
            val endDate = dateValue.endDate
            if (startDate == null && endDate != null) {
                // 开始时间为空 结束时间非空
                val dateStrLastMonthDate = DateUtils.getDateStrLastMonthDate(endDate, -dist)
                setStartValue(dateStrLastMonthDate)
            } else {
                // 其他情况：按开始时间计算结束时间
                val dateStrLastMonthDate = DateUtils.getDateStrLastMonthDate(startDate, dist)
                setEndValue(dateStrLastMonthDate)
            }
        }
    }

    /**
     * 设置开始时间
     * @startDate 开始时间
     */
    private fun setStartValue(startDate: Date) {
        var dateValue = value
        if (dateValue == null) {
            dateValue = DoubleDate()
        }
        dateValue.startDate = startDate
        // The stored object is mutated when it exists, and a new DoubleDate is still assigned, so
        // the value setter runs before the view is reloaded.
        value = DoubleDate(dateValue.startDate, dateValue.endDate)
        reload()
    }

    /**
     * 设置结束时间
     * @endDate 结束时间
     */
    private fun setEndValue(endDate: Date) {
        var dateValue = value
        if (dateValue == null) {
            dateValue = DoubleDate()
        }
        dateValue.endDate = endDate
        value = DoubleDate(dateValue.startDate, dateValue.endDate)
        reload()
    }


    /**
     * @isStart 是否是开始时间
     */
    private fun showDatePickerDialog(isStart: Boolean, minPickerDate: Date?, maxPickerDate: Date?) {

        // The dialog opens on the side's current date, or on today when that side or the whole
        // value is empty.
        val calendar = Calendar.getInstance()
        val date = value
        if (date != null) {
            val startDate = date.startDate
            val endDate = date.endDate
            if (isStart) {
                calendar.time = if (startDate == null) Date() else startDate
            } else {
                calendar.time = if (endDate == null) Date() else endDate
            }
        } else {
            calendar.time = Date()
        }
        val dpd = DatePickerDialog.newInstance(
                object : DatePickerDialog.OnDateSetListener{
                    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        // Only the year, month and day are replaced, so the time of day of the
                        // starting calendar is kept in the stored date.
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, monthOfYear)
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        if (isStart) {
                            setStartValue(calendar.time)
                        } else {
                            setEndValue(calendar.time)
                        }
                        // A date picked by hand no longer matches a month preset, so every month
                        // item is deselected.
                        for (month in months) {
                            month.isSelected = false
                        }
                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                },
                calendar.get(Calendar.YEAR), // Initial year selection
                calendar.get(Calendar.MONTH), // Initial month selection
                calendar.get(Calendar.DAY_OF_MONTH) // Initial day selection
        )
        // Null bounds leave the dialog unbounded on that side.
        if (minPickerDate != null) {
            val mi = Calendar.getInstance()
            mi.time = minPickerDate
            dpd.minDate = mi
        }
        if (maxPickerDate != null) {
            val ma = Calendar.getInstance()
            ma.time = maxPickerDate
            dpd.maxDate = ma
        }
        if (disableCalendars != null) {
            dpd.setDisabledDays(disableCalendars)
        }
        // The element's context must be an Activity, because the cast fails for any other context.
        dpd.show((context as Activity).fragmentManager, "contract_time")
    }

    fun setDateFormatter(dateFormatter: String): DoubleDatePickerElement2 {
        this.dateFormatter = dateFormatter
        return this
    }

    fun setStartTitle(startTitle: String): DoubleDatePickerElement2 {
        this.startTitle = startTitle
        return this
    }

    fun setEndTitle(endTitle: String): DoubleDatePickerElement2 {
        this.endTitle = endTitle
        return this
    }

    fun setMiniDate(miniDate: Date): DoubleDatePickerElement2 {
        this.miniDate = miniDate
        return this
    }

    fun setMaxDate(maxDate: Date): DoubleDatePickerElement2 {
        this.maxDate = maxDate
        return this
    }

    fun setDisableCalendars(disableCalendars: Array<Calendar>): DoubleDatePickerElement2 {
        this.disableCalendars = disableCalendars
        return this
    }

    fun setStartDisable(startDisable: Boolean): DoubleDatePickerElement2 {
        this.startDisable = startDisable
        return this
    }

    fun setEndDisable(endDisable: Boolean): DoubleDatePickerElement2 {
        this.endDisable = endDisable
        return this
    }

    companion object {

        fun newInstance(tag: String, months: List<MonthItem>): DoubleDatePickerElement2 {
            return DoubleDatePickerElement2(tag, months)
        }
    }
}
