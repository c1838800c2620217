/*
 * A form row for choosing a start and end date. The user can tap either value to open a date
 * picker, or tap a month chip in a horizontal list so the range is filled from that month count.
 * convert binds the titles, colours and current value to the row, then wires both click handlers
 * and the chip adapter. Both paths end in setStartValue or setEndValue, which store a new
 * DoubleDate and call reload so the row binds again. RangeLimiter carries the blocked ranges into
 * the picker as a parcelable JSON string and decides, day by day, whether a day is blocked.
 */
package com.brarato.modules.contract.new_contract.element

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter
import com.brarato.R
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.DateUtils
import com.brarato.base.utils.TextViewUtil
import com.brarato.ext.toDate
import com.brarato.form.adapter.DatePickerAdapter
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.form.model.helpers.MonthItem
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.utils.GsonType
import java.lang.reflect.Type
import java.util.Calendar
import java.util.Date

/**
 * months goes straight to DatePickerAdapter on every bind, so the isSelected flags changed here
 * are what the chips show. The view type is the hash of a fixed string, so every RangeElement
 * shares one type.
 */
class RangeElement constructor(
    tag: String,
    val months: List<MonthItem>
) : Element<DoubleDate>(tag, "RangeElement".hashCode()) {
    /**
     * A new adapter is built on every convert; the chip and picker callbacks reach it through this
     * field, so they always use the one bound last.
     */
    private var adapter: DatePickerAdapter? = null

    init {
        layoutId = R.layout.form_double_date_element_2
    }

    private var startTitle = "开始时间"
    private var endTitle = "结束时间"
    private var miniDate: Date? = null
    private var maxDate: Date? = null
    /**
     * Single days passed to setDisabledDays, as opposed to disableRanges, whose whole spans are
     * checked by RangeLimiter.
     */
    private var disableCalendars: Array<Calendar>? = null
    private var startDisable = false
    private var endDisable = false
    private var dateFormatter = "yyyy-MM-dd"
    var disableRanges: List<ShieldDatesResponse>? = null

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        adapter = DatePickerAdapter(context, months)
        helper.setText(R.id.start_title, startTitle)
            .setText(R.id.end_title, endTitle)

        val txStartValue = helper.getView<TextView>(R.id.start_value)
        val txEndValue = helper.getView<TextView>(R.id.end_value)

        val startTextColor = if (startDisable) R.color.fontLight else R.color.fontDark
        val endTextColor = if (endDisable) R.color.fontLight else R.color.fontDark
        txStartValue.setTextColor(ContextCompat.getColor(context, startTextColor))
        txEndValue.setTextColor(ContextCompat.getColor(context, endTextColor))
        val startTitleView = helper.getView<TextView>(R.id.start_title)
        // The start title always gets the star; the end title gets one only when rules exist
        // (below).
        TextViewUtil.addStarOnText(startTitleView, ContextCompat.getColor(context!!, R.color.primary))


        // The click handlers capture this snapshot. It stays current because every setter calls
        // reload, which runs convert again with the new value.
        val valueDate = value

        valueDate?.let {
            val startDate = it.startDate
            val endDate = it.endDate
            txStartValue.text = if (startDate == null) "请选择" else DateConvertUtils.dateToString(startDate, dateFormatter)
            txEndValue.text = if (endDate == null) "请选择" else DateConvertUtils.dateToString(endDate, dateFormatter)
        } ?: kotlin.run {
            txStartValue.text = "请选择"
            txEndValue.text = "请选择"
        }

        txStartValue.setOnClickListener {
            run {
                if (startDisable) return@run
                // The start picker is capped at the current end date, so a start later than the
                // end can't be picked; its floor is miniDate.
                val date = if (valueDate != null && valueDate.endDate != null) {
                    valueDate.endDate
                } else {
                    null
                }
                showDatePickerDialog(true, miniDate, date)
            }
        }

        txEndValue.setOnClickListener {
            run {
                if (endDisable) return@run
                // The end picker's floor is the current start date and its cap is maxDate.
                val minDate = if (valueDate != null && valueDate.startDate != null) {
                    valueDate.startDate
                } else {
                    null
                }
                showDatePickerDialog(false, minDate, maxDate)
            }
        }

        if (this.rules.isNotEmpty()) {
            val endTitleView = helper.getView<TextView>(R.id.end_title)
            TextViewUtil.addStarOnText(endTitleView, ContextCompat.getColor(context!!, R.color.primary))
        }

        // 日期选择器
        val recyclerView = helper.getView<RecyclerView>(com.brarato.fangzhuzhu.R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context).apply { this.orientation = LinearLayoutManager.HORIZONTAL }
        recyclerView.adapter = adapter
        // Scrolls to the selected chip only when its index is 4 or more. A selection at index 6
        // scrolls there; one at index 2 leaves the list at its start.
        months.forEachIndexed { index, monthItem ->
            if (monthItem.isSelected && index >= 4) {
                recyclerView.scrollToPosition(index)
            }
        }

        // A chip tap leaves only that chip selected, redraws, and applies the chip's month.first
        // as the interval.
        adapter?.setOnItemClickListener { _, _, pos ->
            months.forEachIndexed { index, monthItem -> monthItem.isSelected = index == pos }
            adapter?.notifyDataSetChanged()
            getIntervalTime(months[pos].month.first)
        }
    }


    private fun getIntervalTime(interval: Int) {

        val value = value

        // 第一种情况，值为null，都是空的，此时设置startDate = 当前日期，endDate = startDate + interval
        // 第二种情况，startDate空，endDate有值，此时设置startDate = endDate - interval
        // 第三种情况，startDate有值，endDate无关，设置endDate = startDate + interval

        if (value == null) {
            // Order matters: setEndValue copies startDate from the value that setStartValue has
            // just stored. Each setter reloads, so this branch binds twice.
            setStartValue(Date())
            val endDate = DateUtils.getDateStrLastMonthDate(Date(), interval)
            setEndValue(endDate)
            return
        }
        if (value.startDate == null && value.endDate != null) {
            val startDate = DateUtils.getDateStrLastMonthDate(value.endDate, -interval)
            setStartValue(startDate)
            return
        }

        val endDate = DateUtils.getDateStrLastMonthDate(value.startDate, interval)
        // 选择结束时间
        setEndValue(endDate)

    }


    /**
     * 设置开始时间
     */
    private fun setStartValue(startDate: Date) {
        // The current DoubleDate, if any, is also changed in place before both fields are copied
        // into a fresh object that becomes the value.
        val value = value ?: DoubleDate()
        value.startDate = startDate
        val doubleDate = DoubleDate(value.startDate, value.endDate)
        this.value = doubleDate
        reload()
    }

    /**
     * 设置结束时间
     */
    private fun setEndValue(endDate: Date) {
        val value = value ?: DoubleDate()
        value.endDate = endDate
        val doubleDate = DoubleDate(value.startDate, value.endDate)
        this.value = doubleDate
        reload()
    }

    /**
     * The picker opens on the stored date for the side being edited, or on today. Bounds, disabled
     * days and blocked ranges are applied only when they are non-null.
     */
    private fun showDatePickerDialog(isStart: Boolean, minPickerDate: Date?, maxPickerDate: Date?) {
        val calendar = Calendar.getInstance()
        if (value != null) {
            val startDate = value!!.startDate
            val endDate = value!!.endDate
            if (isStart) {
                calendar.time = startDate ?: Date()
            } else {
                calendar.time = endDate ?: Date()
            }
        } else {
            calendar.time = Date()
        }

        // The chosen year, month and day are written into the same calendar, so the time of day is
        // carried over: from the stored date, or from the current time when the picker opened on
        // today.
        val dialog = DatePickerDialog.newInstance(
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    calendar[Calendar.YEAR] = year
                    calendar[Calendar.MONTH] = month
                    calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                    if (isStart) {
                        setStartValue(calendar.time)
                    } else {
                        setEndValue(calendar.time)
                    }
                    //改变了日期，选择的时间需要清除
                    months.forEach { it.isSelected = false }
                    adapter?.notifyDataSetChanged()
                },
                calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])

        if (minPickerDate != null) {
            val minDate = Calendar.getInstance()
            minDate.time = minPickerDate
            dialog.minDate = minDate
        }
        if (maxPickerDate != null) {
            val maxDate = Calendar.getInstance()
            maxDate.time = maxPickerDate
            dialog.maxDate = maxDate
        }
        if (disableCalendars != null) {
            dialog.setDisabledDays(disableCalendars)
        }
        if (disableRanges != null) {
            // disableRanges are turned into a JSON string because RangeLimiter is Parcelable and
            // keeps only that string.
            val json = Gson().toJson(disableRanges)
            dialog.setDateRangeLimiter(RangeLimiter(json))
        }
        // Requires context to be an Activity; "contract_time" is the fragment tag.
        dialog.show((context as Activity).fragmentManager, "contract_time")
    }

    /**
     * These builder setters only store values and return this. They take effect on the next
     * convert or on the next picker opening.
     */
    fun setDateFormatter(dateFormatter: String): RangeElement {
        this.dateFormatter = dateFormatter
        return this
    }

    fun setStartTitle(startTitle: String): RangeElement {
        this.startTitle = startTitle
        return this
    }

    fun setEndTitle(endTitle: String): RangeElement {
        this.endTitle = endTitle
        return this
    }

    fun setMiniDate(miniDate: Date): RangeElement {
        this.miniDate = miniDate
        return this
    }

    fun setMaxDate(maxDate: Date): RangeElement {
        this.maxDate = maxDate
        return this
    }

    fun setDisableCalendars(disableCalendars: Array<Calendar>): RangeElement {
        this.disableCalendars = disableCalendars
        return this
    }

    fun setStartDisable(startDisable: Boolean): RangeElement {
        this.startDisable = startDisable
        return this
    }

    fun setEndDisable(endDisable: Boolean): RangeElement {
        this.endDisable = endDisable
        return this
    }

    fun setDisableRange(disableRanges: List<ShieldDatesResponse>): RangeElement {
        this.disableRanges = disableRanges
        return this
    }


    /**
     * Limits the picker to 100 years either side of the current year, leaves days unchanged in
     * setToNearestDate, and blocks only days inside the JSON ranges.
     */
    class RangeLimiter constructor(val json: String?) : DateRangeLimiter, Parcelable {

        companion object CREATOR : Parcelable.Creator<RangeLimiter> {
            override fun createFromParcel(parcel: Parcel): RangeLimiter {
                return RangeLimiter(parcel)
            }

            override fun newArray(size: Int): Array<RangeLimiter?> {
                return arrayOfNulls(size)
            }
        }

        override fun getStartDate(): Calendar {
            val calendar = Calendar.getInstance()
            calendar[Calendar.YEAR] = calendar[Calendar.YEAR] - 100
            return calendar
        }

        override fun getMinYear(): Int = Calendar.getInstance()[Calendar.YEAR] - 100

        override fun getEndDate(): Calendar {
            val calendar = Calendar.getInstance()
            calendar[Calendar.YEAR] = calendar[Calendar.YEAR] + 100
            return calendar
        }

        override fun getMaxYear(): Int = Calendar.getInstance()[Calendar.YEAR] + 100

        override fun setToNearestDate(day: Calendar): Calendar {
            return day
        }

        /**
         * Parses the JSON on every call. The day built here keeps the time of day of the moment of
         * the call. The day is blocked if any range covers it; a null json blocks nothing.
         */
        override fun isOutOfRange(year: Int, month: Int, day: Int): Boolean {
            if (json == null) return false
            val calendar = Calendar.getInstance()
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = month
            calendar[Calendar.DAY_OF_MONTH] = day
            val list = Gson().fromJson<ArrayList<ShieldDatesResponse>>(
                    json, GsonType(ArrayList::class.java, arrayOf<Type>(ShieldDatesResponse::class.java)))
            val collection = list.map { compare(calendar, it) }
            return collection.contains(true)
        }

        /**
         *  开始时间小于等于 不可用 -> false
         *  结束时间大于等于   不可用 -> false
         */
        private fun compare(current: Calendar, response: ShieldDatesResponse): Boolean {

            //不可用的开始时间
            val startDate = response.startDate
            val rangeStartDate = if (startDate != null) startDate.toCalendar() else null

            //不可用的结束时间
            var rangeEndDate: Calendar? = null
            //结束时间加一天
            response.endDate?.let { rangeEndDate = it.toCalendar() }
            // The end is moved one day later so that a day equal to the stored end still compares
            // as before it and counts as blocked.
            rangeEndDate?.let { it.add(Calendar.DAY_OF_MONTH, 1) }

            // With one bound missing, the range is open on that side. With no start, a day is
            // blocked when it is before end+1. With no end, it is blocked when it is after the
            // start. With neither, nothing is blocked. With both, a day is blocked when it is
            // strictly after the start and strictly before end+1.
            return if (rangeStartDate == null || rangeEndDate == null) {
                //没有开始时间或者没有结束时间
                !((rangeStartDate == null || current.compareTo(rangeStartDate) <= 0) && (rangeEndDate == null || current.compareTo(rangeEndDate) >= 0))
            } else {
                //如果开始时间和结束时间都有
                !(current.compareTo(rangeStartDate) <= 0 || current.compareTo(rangeEndDate) >= 0)
            }
        }

        private fun String.toCalendar(): Calendar {
            val calendar = Calendar.getInstance()
            calendar.time = this.toDate("yyyy-MM-dd")
            return calendar
        }


        /**
         * Reads back the single string written by writeToParcel, so the write and read order must
         * stay matched.
         */
        constructor(parcelIn: Parcel) : this(parcelIn.readString())

        override fun writeToParcel(dest: Parcel?, flags: Int) {
            dest?.writeString(json)
        }

        override fun describeContents(): Int {
            return 0
        }


    }

    /**
     * Same as calling the constructor; callers chain the setters on the result.
     */
    companion object {
        fun newInstance(tag: String, months: List<MonthItem>): RangeElement {
            return RangeElement(tag, months)
        }
    }

}
