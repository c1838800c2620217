/*
 * A date row that uses the platform DatePickerDialog with optional minimum and maximum bounds. The
 * chosen date becomes the value. It is sent to the server under the tag and shown in the row, both
 * formatted with dateFormatter.
 */
package com.brarato.form.model;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.brarato.form.Constant;
import com.brarato.utils.DateConvertUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class DatePickerElement extends BasePickerElement<Date> {

    String dateFormatter = "yyyy-MM-dd";

    private Date miniDate;

    private Date maxDate;

    private DatePickerElement(String title) {
        super(title, Constant.FORM_PICKER_DATE);
        DatePickerElement element = this;
        setValueToServer(e -> new HashMap<String, Object>() {{
            put(e.getTag(), DateConvertUtils.dateToString(element.getValue(), element.dateFormatter));
        }});
        onClick(e -> element.showDatePickerDialog());
    }

    public static DatePickerElement createInstance(String title) {
        return new DatePickerElement(title);
    }

    public DatePickerElement setDateFormatter(String formatter) {
        this.dateFormatter = formatter;
        return this;
    }

    public DatePickerElement setMiniDate(Date date) {
        this.miniDate = date;
        return this;
    }

    public DatePickerElement setMaxDate(Date date) {
        this.maxDate = date;
        return this;
    }

    private void showDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        Date date = getValue();
        // Calendar months are zero-based, like DatePickerDialog's month argument, so the fields
        // pass through unchanged.
        calendar.setTime(date == null ? new Date() : date);

        DatePickerElement element = this;

        // The listener writes into the same calendar that seeded the dialog. The time of day
        // therefore comes from the previous value, or from when the dialog opened.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), (view, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            element.setValue(calendar.getTime());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        if (miniDate != null) {
            dialog.getDatePicker().setMinDate(miniDate.getTime());
        }

        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        }

        dialog.show();
    }


    @Override
    public String getDisplayValue() {
        // A null value falls back to the base display text, the "please select" placeholder.
        if (getValue() == null)
            return super.getDisplayValue();

        return DateConvertUtils.dateToString(getValue(), dateFormatter);
    }
}
