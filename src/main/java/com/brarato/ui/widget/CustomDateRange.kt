/*
 * Lets the user pick a start and an end date by tapping two text fields, each of which opens a
 * date picker dialog. The chosen dates are held as Date fields and shown as text. Each dialog is
 * limited by the other field's date, so a start picked in the dialog never lies after the end, and
 * an end never lies before the start. Initial values come from XML attributes through the same
 * setters callers use, and those setters apply no range check.
 */
package com.brarato.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.brarato.R
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils
import java.util.Calendar
import java.util.Date

class CustomDateRange(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private val txtStartDate: TextView
    private val txtEndDate: TextView
    private var startDate: Date? = null
    private var endDate: Date? = null

    init {

        val view = LayoutInflater.from(context).inflate(R.layout.custom_date_range, this, true)
        txtStartDate = view.findViewById(R.id.txt_start_date)
        txtEndDate = view.findViewById(R.id.txt_end_date)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomDateRange)
        // Attribute index 1 holds the start date and index 0 the end date.
        val strStartDate = typedArray.getString(1)
        val strEndDate = typedArray.getString(0)
        // Runs before the click listeners are attached. A null attribute leaves the date null and
        // shows the placeholder text in the light colour.
        setStartDate(strStartDate)
        setEndDate(strEndDate)
        txtStartDate.setOnClickListener { showDatePickerDialog(true) }
        txtEndDate.setOnClickListener { showDatePickerDialog(false) }

        typedArray.recycle()
    }

    private fun showDatePickerDialog(isStart: Boolean) {
        // The dialog opens on the current selection, or on today when none is set. Only year,
        // month and day are overwritten later, so the time of day in this calendar carries into
        // the stored Date.
        val calendar = Calendar.getInstance()
        if (isStart)
            calendar.time = if (startDate == null) Date() else startDate
        else
            calendar.time = if (endDate == null) Date() else endDate
        val datePickerDialog = DatePickerDialog.newInstance(DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            if (isStart) {
                startDate = calendar.time
                txtStartDate.text = DateConvertUtils.dateToString(startDate)
                txtStartDate.setTextColor(ContextCompat.getColor(context, R.color.fontDark))
            } else {
                endDate = calendar.time
                txtEndDate.text = DateConvertUtils.dateToString(endDate)
                txtEndDate.setTextColor(ContextCompat.getColor(context, R.color.fontDark))
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        if (isStart) {
            // Start picking is capped at the end date and end picking is floored at the start
            // date; if the other date is unset, the dialog has no limit.
            if (endDate != null) {
                val maxCalendar = Calendar.getInstance()
                maxCalendar.time = endDate
                datePickerDialog.setMaxDate(maxCalendar)
            }
        } else {
            if (startDate != null) {
                val minCalendar = Calendar.getInstance()
                minCalendar.time = startDate
                datePickerDialog.setMinDate(minCalendar)
            }
        }
        // The cast requires this view to live in an Activity context, otherwise it throws
        // ClassCastException. The framework FragmentManager hosts the dialog under the tag
        // date_range.
        datePickerDialog.show((context as Activity).fragmentManager, "date_range")
    }

    fun setStartDate(strStartDate: String?) {
        // A null string gives a null date and the placeholder text. Text colour follows
        // EmptyUtils, so a set value shows dark and an absent one light.
        startDate = if (strStartDate != null) DateConvertUtils.stringToDate(strStartDate) else null
        txtStartDate.text = strStartDate ?: "开始时间"
        txtStartDate.setTextColor(ContextCompat.getColor(context, if (EmptyUtils.isNotEmpty(strStartDate)) R.color.fontDark else R.color.fontLight))
    }

    fun setEndDate(strEndDate: String?) {
        endDate = if (strEndDate != null) DateConvertUtils.stringToDate(strEndDate) else null
        txtEndDate.text = strEndDate ?: "结束时间"
        txtEndDate.setTextColor(ContextCompat.getColor(context, if (EmptyUtils.isNotEmpty(strEndDate)) R.color.fontDark else R.color.fontLight))
    }

    /**
     * Null until a date is set by attribute, setter or dialog.
     */
    fun getStartDate(): Date? {
        return startDate
    }

    fun getEndDate(): Date? {
        return endDate
    }
}
