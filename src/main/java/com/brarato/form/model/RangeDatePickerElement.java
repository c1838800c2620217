/*
 * A form field that holds a start and end date, chosen in a range date picker dialog. Clicking the
 * element opens the dialog, seeded with the current range and limited by the optional min and max
 * dates. The dialog calls back onDateSet, which checks the range and stores it as a RangeDate.
 * getDisplayValue then formats both ends with displayFormat.
 */
package com.brarato.form.model;

import android.app.Activity;
import android.content.Context;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.brarato.form.Constant;
import com.brarato.form.model.helpers.RangeDate;
import com.brarato.utils.DateConvertUtils;
import com.brarato.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;

public class RangeDatePickerElement extends BasePickerElement<RangeDate> implements DatePickerDialog.OnDateSetListener {


    /**
     * Optional bounds that showDatePicker passes to the dialog; a null field leaves that side
     * unbounded.
     */
    private Date minDate;
    private Date maxDate;

    /**
     * Pattern given to DateConvertUtils.dateToString for both ends of the range.
     */
    private String displayFormat = "yyyy/MM/dd";

    private RangeDatePickerElement(String title) {
        super(title, Constant.FORM_RANGE_DATE_PICKER);
        // Registered in the constructor, so every instance opens the picker on click without
        // further setup.
        this.onClick(v -> showDatePicker());
    }

    public static RangeDatePickerElement newInstance(String title) {
        return new RangeDatePickerElement(title);
    }

    public RangeDatePickerElement setMinDate(Date minDate) {
        this.minDate = minDate;
        return this;
    }

    public RangeDatePickerElement setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    public RangeDatePickerElement setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
        return this;
    }

    @Override
    public String getDisplayValue() {
        if (getValue() == null) {
            return super.getDisplayValue();
        }
        String startStr = DateConvertUtils.dateToString(getValue().getStartDate(), this.displayFormat);
        // If the start can't be formatted, the display is empty even when an end date exists.
        if(startStr == null) {
            return "";
        }
        String endStr = DateConvertUtils.dateToString(getValue().getEndDate(), this.displayFormat);
        if(endStr == null) {
            // With only a start date, the display is the start, a dash and a prompt string.
            return startStr + "—" + "请选择";
        }
        return startStr + "—" + endStr;
    }

    private void showDatePicker() {
        Date dateStart;
        Date dateEnd;
        if (getValue() != null) {
            // A missing end falls back to the current date, so the dialog always gets a valid
            // initial day on both sides.
            dateStart = getValue().getStartDate() != null ? getValue().getStartDate() : new Date();
            dateEnd = getValue().getEndDate() != null ? getValue().getEndDate() : new Date();
        } else {
            dateStart = new Date();
            dateEnd = new Date();
        }
        Context context = getContext();
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.setTime(dateStart);
        calendarEnd.setTime(dateEnd);
        // The months come straight from Calendar.MONTH and are zero based; onDateSet hands the
        // values it receives back to Calendar.set unchanged.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH), calendarStart.get(Calendar.DAY_OF_MONTH),
                calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH), calendarEnd.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setAutoHighlight(true);
        if (minDate != null) {
            Calendar minDateCal = Calendar.getInstance();
            minDateCal.setTime(minDate);
            datePickerDialog.setMinDate(minDateCal);
        }
        if (maxDate != null) {
            Calendar maxDateCal = Calendar.getInstance();
            maxDateCal.setTime(maxDate);
            datePickerDialog.setMaxDate(maxDateCal);
        }
        // The cast requires the element's context to be an Activity; any other Context throws
        // ClassCastException here.
        datePickerDialog.show(((Activity) context).getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthOfYearStart, int dayOfMonthStart, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        Calendar dateStart = Calendar.getInstance();
        dateStart.set(yearStart, monthOfYearStart, dayOfMonthStart);
        // The end is cloned from the start, so both keep the same time of day and the comparison
        // below depends only on the chosen days.
        Calendar dateEnd = (Calendar) dateStart.clone();
        dateEnd.set(yearEnd, monthOfYearEnd, dayOfMonthEnd);
        // Picking the same day for both ends makes the calendars equal, so it is rejected like a
        // reversed range: a toast is shown and the old value stays.
        if (dateStart.after(dateEnd) || dateStart.equals(dateEnd)) {
            ToastUtils.showShort(getContext(), "结束时间要大于开始时间");
            return;
        }
        setValue(RangeDate.range(dateStart.getTime(), dateEnd.getTime()));
    }
}
