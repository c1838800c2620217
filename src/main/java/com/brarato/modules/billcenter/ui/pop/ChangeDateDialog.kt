/*
 * Shows an editable date in a dialog and returns it through a callback. The date field starts with
 * defDate, and tapping it opens a system date picker whose choice is written back into the field
 * as yyyy-MM-dd. The confirm button passes the field's current text to the callback that
 * show(listener) stores, then closes the dialog. If the dialog is opened with plain show(), no
 * callback is stored, so confirming only closes it.
 */
package com.brarato.modules.billcenter.ui.pop

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import android.widget.TextView
import android.support.v7.app.AlertDialog
import com.brarato.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ChangeDateDialog(context: Context, private val defDate: String?) : AlertDialog(context) {
    /**
     * This stays null until show(listener) sets it, and the confirm button skips the call while it
     * is null.
     */
    private var listener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_change_pay_date)
        findViewById<TextView>(R.id.titleTxt)!!.paint.apply {
            isFakeBoldText = true
        }
        findViewById<TextView>(R.id.dateTxt)!!.text = defDate
        findViewById<TextView>(R.id.dateTxt)!!.setOnClickListener {
            showDatePicker()
        }
        findViewById<TextView>(R.id.negativeBtn)!!.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.positiveBtn)!!.setOnClickListener {
            // This reads the field at click time, so it returns the last picked date, or else the
            // unchanged defDate. When defDate is null and nothing was picked, it returns an empty
            // string.
            listener?.invoke(findViewById<TextView>(R.id.dateTxt)!!.text.toString())
            dismiss()
        }
    }

    fun show(listener: (String) -> Unit) {
        this.listener = listener
        show()
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        // The same pattern both parses defDate and formats the picked date, so a picked value is
        // in the same form as the starting one.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The calendar is rebuilt from defDate on every call, so the picker always opens at the
        // starting date (or today if it cannot be read), not at the last date picked.
        if (defDate != null) {
            try {
                calendar.time = format.parse(defDate)
            } catch (e: ParseException) {
                // Keep today's date.
            }
        }
        // The picker opens at the calendar's year, month and day, which come from defDate or from
        // today.
        DatePickerDialog(
            context,
            { _: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->
                calendar[Calendar.YEAR] = year
                // The picker's month is zero-based like Calendar.MONTH, so it is stored unshifted;
                // for example, March arrives as 2.
                calendar[Calendar.MONTH] = month
                calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                findViewById<TextView>(R.id.dateTxt)!!.text =
                    format.format(
                        calendar.time
                    )
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        ).show()
    }
}
