/*
 * A row holding a start/end pair in a DoubleDate, with two clickable date fields and quick-range
 * buttons. Each field opens a library DatePickerDialog bounded by the other date. Picks and quick
 * ranges go through setStartValue and setEndValue, which create the DoubleDate when needed, store
 * it and reload the row so convert redraws. The host context must be an Activity for the dialog to
 * be shown.
 */
package com.brarato.form.model;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.widget.Button;
import android.widget.TextView;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.brarato.form.R;
import com.brarato.form.model.helpers.DoubleDate;
import com.brarato.utils.DateConvertUtils;
import com.brarato.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DoubleDatePickerElement extends Element<DoubleDate> {

    /**
     * The default labels read "start time" and "end time"; setStartTitle and setEndTitle replace
     * them.
     */
    private String startTitle = "开始时间";
    private String endTitle = "结束时间";
    private String dateFormatter = "yyyy-MM-dd";
    private Date miniDate;
    private Date maxDate;
    /**
     * Days the picker disables, passed unchanged to the dialog.
     */
    private Calendar[] disableCalendars;

    private DoubleDatePickerElement(String title) {
        super(title, Constant.FORM_TYPE_DOUBLE_DATE);
        setLayoutId(R.layout.form_double_date_element);
    }

    public static DoubleDatePickerElement newInstance(String title) {
        return new DoubleDatePickerElement(title);
    }

    @Override
    public void convert(BaseViewHolder helper) {
        super.convert(helper);
        helper.setText(R.id.start_title, startTitle)
                .setText(R.id.end_title, endTitle);

        TextView startValue = helper.getView(R.id.start_value);
        TextView endValue = helper.getView(R.id.end_value);

        // The click lambdas below capture this value when the row is bound.
        DoubleDate value = getValue();

        if (value != null) {
            Date startDate = value.getStartDate();
            Date endDate = value.getEndDate();
            startValue.setText(startDate == null ? "请选择" : DateConvertUtils.dateToString(startDate, dateFormatter));
            endValue.setText(endDate == null ? "请选择" : DateConvertUtils.dateToString(endDate, dateFormatter));
        } else {
            startValue.setText("请选择");
            endValue.setText("请选择");
        }

        final AppCompatTextView startValueClickView = helper.getView(R.id.start_value);
        final AppCompatTextView endValueClickView = helper.getView(R.id.end_value);

        DoubleDatePickerElement element = this;

        startValueClickView.setOnClickListener(view -> {
            // The start picker's lower bound is miniDate, and its upper bound is the chosen end
            // date, if there is one.
            Date maxDate = value != null && value.getEndDate() != null ? value.getEndDate() : null;
            element.showDatePickerDialog(true, element.miniDate, maxDate);

        });

        endValueClickView.setOnClickListener(view -> {
            // The end picker's lower bound is the chosen start date, if there is one, and its
            // upper bound is maxDate.
            Date min = value != null && value.getStartDate() != null ? value.getStartDate() : null;
            element.showDatePickerDialog(false, min, element.maxDate);
        });


        Button oneMouth = helper.getView(R.id.btn_one_month);
        Button threeMouth = helper.getView(R.id.btn_three_month);
        Button sixMouth = helper.getView(R.id.btn_six_month);
        Button oneYear = helper.getView(R.id.btn_one_year);

        // Intervals are counted in months, so the one-year button passes 12.
        oneMouth.setOnClickListener(view -> element.getIntervalTime(1));

        threeMouth.setOnClickListener(view -> element.getIntervalTime(3));

        sixMouth.setOnClickListener(view -> element.getIntervalTime(6));

        oneYear.setOnClickListener(view -> element.getIntervalTime(12));
    }

    /**
     * Fills in the range from whichever end is known, shifting by interval through DateUtils. With
     * no value, the start becomes now and the end is derived from now. With only an end, the start
     * is derived by shifting by -interval. Otherwise the end is recomputed from the start,
     * replacing any existing end.
     */
    private void getIntervalTime(int interval) {
        DoubleDate value = getValue();
        if (value == null) {
            setStartValue(new Date());
            setEndValue(DateUtils.getDateStrLastMonthDate(new Date(), interval));
        } else if (value.getStartDate() == null && value.getEndDate() != null) {
            setStartValue(DateUtils.getDateStrLastMonthDate(value.getEndDate(), -interval));
        } else {
            setEndValue(DateUtils.getDateStrLastMonthDate(value.getStartDate(), interval));
        }
    }

    /**
     * Creates the DoubleDate when it is absent. reload then rebinds the row so the text and the
     * captured value in the listeners are refreshed.
     */
    private void setStartValue(Date date) {
        DoubleDate doubleDate = getValue();
        if (doubleDate == null) doubleDate = new DoubleDate();
        doubleDate.setStartDate(date);
        setValue(doubleDate);
        reload();
    }

    private void setEndValue(Date date) {
        DoubleDate doubleDate = getValue();
        if (doubleDate == null) {
            doubleDate = new DoubleDate();
        }
        doubleDate.setEndDate(date);
        setValue(doubleDate);
        reload();
    }

    /**
     * The bounds arrive as arguments so that each caller chooses them. The dialog opens on the
     * side being edited, or on today when that side or the whole value is empty.
     */
    private void showDatePickerDialog(boolean isStart, Date miniDate, Date maxDate) {
        Calendar calendar = Calendar.getInstance();

        if (getValue() != null) {
            Date startDate = getValue().getStartDate();
            Date endDate = getValue().getEndDate();
            if (isStart) {
                calendar.setTime(startDate == null ? new Date() : startDate);
            } else {
                calendar.setTime(endDate == null ? new Date() : endDate);
            }
        } else {
            calendar.setTime(new Date());
        }

        DoubleDatePickerElement element = this;

        // monthOfYear is zero-based like Calendar.MONTH, so it is set directly.
        DatePickerDialog dialog = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            if (isStart) {
                element.setStartValue(calendar.getTime());
            } else {
                element.setEndValue(calendar.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        if (miniDate != null) {
            Calendar min = Calendar.getInstance();
            min.setTime(miniDate);
            dialog.setMinDate(min);
        }

        if (maxDate != null) {
            Calendar max = Calendar.getInstance();
            max.setTime(maxDate);
            dialog.setMaxDate(max);
        }

        if (disableCalendars != null) {
            dialog.setDisabledDays(disableCalendars);
        }

        // The cast requires the context to be an Activity. The string tags the dialog fragment in
        // the fragment manager.
        dialog.show(((Activity) getContext()).getFragmentManager(), "contract_time");
    }

    public DoubleDatePickerElement setDateFormatter(String formatter) {
        this.dateFormatter = formatter;
        return this;
    }

    public DoubleDatePickerElement setStartTitle(String title) {
        this.startTitle = title;
        return this;
    }

    public DoubleDatePickerElement setEndTitle(String title) {
        this.endTitle = title;
        return this;
    }

    public DoubleDatePickerElement setMiniDate(Date date) {
        this.miniDate = date;
        return this;
    }

    public DoubleDatePickerElement setMaxDate(Date date) {
        this.maxDate = date;
        return this;
    }

    public DoubleDatePickerElement setDisableCalendars(Calendar[] calendars) {
        this.disableCalendars = calendars;
        return this;
    }
}
