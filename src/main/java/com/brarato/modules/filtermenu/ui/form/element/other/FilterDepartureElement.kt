/*
 * Provides a filter-form element for picking a departure option from five toggle labels, where the
 * fifth reveals a start/end date range chosen through date pickers. The labels and date fields are
 * bound in convert, and every later action uses those stored views. Taps on labels go to onClick,
 * then doAfterCheck, which highlights the chosen label and stores a Departure built from
 * mChoicePosition, departureStart and departureEnd. Date picks pass through showPicker, which
 * checks that start is not after end before storing the same triple. resetChoice and setChoice let
 * outside code clear or restore the selection after the views are bound.
 */
package com.brarato.modules.filtermenu.ui.form.element.other

import android.app.DatePickerDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.DateUtils
import com.brarato.base.utils.ext.showError
import com.brarato.app.ext.setTextColorResId
import com.brarato.app.ext.setVisible
import com.brarato.form.model.Element
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.collections.arrayListOf

/**
 * Element whose value is a Departure; construct it through createInstance only, since the
 * constructor is private.
 */
class FilterDepartureElement private constructor(tag: String) : Element<Departure>(tag, "FilterDepartureElement".hashCode()), View.OnClickListener {


    companion object {
        fun createInstance(tag: String) = FilterDepartureElement(tag)
    }

    private var llDepartureTime: LinearLayout? = null
    /**
     * Current month as a two-digit string, used to label the third and fourth options with the
     * next two month numbers.
     */
    private val dateStr = DateConvertUtils.dateToString(Date(), "MM")
    /**
     * Month number after the current one, wrapping past 12: current "12" gives 12 - 11 = 1, while
     * "05" gives 6.
     */
    private val nextDateStr: Int = if (dateStr.toInt() > 11) dateStr.toInt() - 11 else dateStr.toInt() + 1
    /**
     * Month number two ahead, wrapping past 12: current "11" gives 1, "12" gives 2 and "10" gives
     * 12.
     */
    private val nextNextDateStr: Int = if (dateStr.toInt() > 10) dateStr.toInt() - 10 else dateStr.toInt() + 2
    private val nextDate: Date by lazy {
        DateUtils.getDateStrLastMonthDate(Date(), 1)
    }
    /**
     * Range start defaults to today and range end to nextDate; both hold formatted strings that
     * are compared later through dateToTimeStamp.
     */
    private var departureStart: String = DateConvertUtils.dateToString(Date())
    private var departureEnd: String = DateConvertUtils.dateToString(nextDate)

    private var title: TextView? = null
    private var tvOne: TextView? = null
    private var tvTwo: TextView? = null
    private var tvThree: TextView? = null
    private var tvFour: TextView? = null
    private var tvFive: TextView? = null
    private var tvDepartureStart: TextView? = null
    private var tvDepartureEnd: TextView? = null
    /**
     * Selected option, 1 to 5, or null when none is selected; tapping the selected option again
     * sets it back to null.
     */
    private var mChoicePosition: Int? = null

    init {
        setLayoutId(R.layout.view_filter_departure)
        setDecoration(false)
    }

    /**
     * Captures view references from the holder each time the row is bound, then reapplies
     * listeners and texts from the stored fields.
     */
    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        this.title = helper.getView(R.id.tv_title)
        this.llDepartureTime = helper.getView(R.id.ll_departureTime)
        this.tvOne = helper.getView(R.id.tv_one)
        this.tvTwo = helper.getView(R.id.tv_two)
        this.tvThree = helper.getView(R.id.tv_three)
        this.tvFour = helper.getView(R.id.tv_four)
        this.tvFive = helper.getView(R.id.tv_five)
        this.tvDepartureStart = helper.getView(R.id.tv_departureStart)
        this.tvDepartureEnd = helper.getView(R.id.tv_departureEnd)

        init()
    }

    private fun init() {
        title?.paint?.isFakeBoldText = true
        tvOne?.setOnClickListener(this)
        tvTwo?.setOnClickListener(this)
        tvThree?.setOnClickListener(this)
        tvFour?.setOnClickListener(this)
        tvFive?.setOnClickListener(this)
        tvDepartureStart?.setOnClickListener(this)
        tvDepartureEnd?.setOnClickListener(this)
        tvThree?.text = "${nextDateStr}月"
        tvFour?.text = "${nextNextDateStr}月"
        tvDepartureStart?.text = departureStart
        tvDepartureEnd?.text = departureEnd
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_one -> {
                mChoicePosition = if (mChoicePosition == 1) null else 1
                doAfterCheck()
            }
            R.id.tv_two -> {
                mChoicePosition = if (mChoicePosition == 2) null else 2
                doAfterCheck()
            }
            R.id.tv_three -> {
                mChoicePosition = if (mChoicePosition == 3) null else 3
                doAfterCheck()
            }
            R.id.tv_four -> {
                mChoicePosition = if (mChoicePosition == 4) null else 4
                doAfterCheck()
            }
            R.id.tv_five -> {
                mChoicePosition = if (mChoicePosition == 5) null else 5
                doAfterCheck()
            }
            R.id.tv_departureStart -> {
                showPicker(true)
            }
            R.id.tv_departureEnd -> {
                showPicker(false)
            }
        }
    }

    /**
     * Shows the date-range row only for option 5, clears every highlight and then highlights the
     * chosen option, so at most one stays marked.
     */
    private fun doAfterCheck() {
        llDepartureTime?.setVisible(mChoicePosition == 5)

        setTextViewUnCheck(arrayListOf(tvOne, tvTwo, tvThree, tvFour, tvFive))
        when (mChoicePosition) {
            1 -> setTextViewCheck(tvOne)
            2 -> setTextViewCheck(tvTwo)
            3 -> setTextViewCheck(tvThree)
            4 -> setTextViewCheck(tvFour)
            5 -> setTextViewCheck(tvFive)
        }
        setValueWithOutValueChange(Departure(mChoicePosition, departureStart, departureEnd))
    }

    /**
     * Opens a date picker seeded with the current start or end string; the earliest day it offers
     * is today.
     */
    private fun showPicker(isStart: Boolean) {
        val calendar = Calendar.getInstance()
        calendar.time = DateConvertUtils.stringToDate(if (isStart) departureStart else departureEnd)
        // context!! throws if the element has no context yet, so this may run only after the
        // element is attached.
        DatePickerDialog(context!!, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val selectDateStr = DateConvertUtils.dateToString(calendar.time)

            // Rejects a pick that would put start after end, showing an error and leaving both
            // stored dates unchanged.
            if (isStart) {
                if (DateConvertUtils.dateToTimeStamp(selectDateStr) > DateConvertUtils.dateToTimeStamp(departureEnd)) {
                    showError("开始时间不可大于结束时间")
                    return@OnDateSetListener
                }
            } else {
                if (DateConvertUtils.dateToTimeStamp(departureStart) > DateConvertUtils.dateToTimeStamp(selectDateStr)) {
                    showError("开始时间不可大于结束时间")
                    return@OnDateSetListener
                }
            }

            if (isStart) {
                departureStart = DateConvertUtils.dateToString(calendar.time)
                tvDepartureStart?.text = departureStart
            } else {
                departureEnd = DateConvertUtils.dateToString(calendar.time)
                tvDepartureEnd?.text = departureEnd
            }

            setValueWithOutValueChange(Departure(mChoicePosition, departureStart, departureEnd))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).apply {
            val datePicker = this.datePicker
            datePicker.minDate = Date().time

        }.show()
    }

    /**
     * form!! throws if the element is not attached to a form yet, so these helpers run only after
     * binding.
     */
    private fun setTextViewUnCheck(list: ArrayList<TextView?>) {
        list.forEach {
            it?.setTextColorResId(form!!.context, R.color.fontNormal)
            it?.setBackgroundResource(R.drawable.bg_checkbox_uncheck)
        }
    }

    private fun setTextViewCheck(tv: TextView?) {
        tv?.setTextColorResId(form!!.context, R.color.primary)
        tv?.setBackgroundResource(R.drawable.bg_checkbox_check)
    }

    /**
     * Clears the option and hides the date row, but keeps the last chosen dates in the stored
     * value.
     */
    fun resetChoice() {
        mChoicePosition = null
        llDepartureTime?.setVisible(false)
        setTextViewUnCheck(arrayListOf(tvOne, tvTwo, tvThree, tvFour, tvFive))
        setValueWithOutValueChange(Departure(null, departureStart, departureEnd))
    }

    /**
     * Restores a saved Departure; a type outside 1 to 5 or a null value leaves every label
     * unhighlighted, and the value is stored as given.
     */
    fun setChoice(departureValue: Departure?) {
        mChoicePosition = departureValue?.departureType
        llDepartureTime?.setVisible(departureValue?.departureType == 5)
        setTextViewUnCheck(arrayListOf(tvOne, tvTwo, tvThree, tvFour, tvFive))
        when (departureValue?.departureType) {
            1 -> setTextViewCheck(tvOne)
            2 -> setTextViewCheck(tvTwo)
            3 -> setTextViewCheck(tvThree)
            4 -> setTextViewCheck(tvFour)
            5 -> setTextViewCheck(tvFive)
        }
        setValueWithOutValueChange(departureValue)
    }


}
