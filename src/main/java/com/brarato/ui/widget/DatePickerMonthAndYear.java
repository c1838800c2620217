/*
 * Shows a dialog with two wheel pickers, one for the year and one for the month, and reports the
 * chosen month to a callback as a Date. Callers use build, optionally setCurrentDate to preselect
 * a month, then show. show fills the wheel lists, builds the dialog, binds the two wheels from its
 * custom view and selects the starting values. The confirm handler reads the wheels stored in
 * fields, so it depends on show having bound them before the dialog can be confirmed.
 */
package com.brarato.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.brarato.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerMonthAndYear {

    private Context context;
    private IDatePickerCallback callback;

    /**
     * Month to preselect; when it is null, show falls back to the present date and stores that
     * here.
     */
    private Date currentDate;

    private DatePickerMonthAndYear(Context context, IDatePickerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static DatePickerMonthAndYear build(Context context, IDatePickerCallback callback) {
        return new DatePickerMonthAndYear(context, callback);
    }

    public DatePickerMonthAndYear setCurrentDate(Date date) {
        this.currentDate = date;
        return this;
    }

    public DatePickerMonthAndYear show() {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());

        final List<Integer> years = new ArrayList<>();
        List<String> yearDesc = new ArrayList<>();
        // Years run downward from the current year to 2013, so index 0 is this year; in 2020 the
        // list holds eight entries and 2018 sits at index 2. yearDesc holds the matching labels
        // shown on the wheel.
        for (int i = today.get(Calendar.YEAR); i >= 2013; i--) {
            years.add(i);
            yearDesc.add(i + " 年");
        }

        final List<Integer> months = new ArrayList<>();
        List<String> monthDesc = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(i);
            monthDesc.add(i + " 月");
        }

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("请选择日期")
                .customView(R.layout.double_picker_element, false)
                .negativeText("取消")
                .positiveText("确定")
                .onPositive((dialog1, which) -> {
                    // Wheel positions index the parallel value lists, so position 2 on the year
                    // wheel maps back to years.get(2).
                    int selectedYear = years.get(mLeftWheelPicker.getCurrentItemPosition());
                    int selectedMonth = months.get(mRightWheelPicker.getCurrentItemPosition());
                    Calendar selectDate = Calendar.getInstance();
                    selectDate.set(Calendar.YEAR, selectedYear);
                    // Calendar months are zero-based: picking 2015 and 3 月 sets YEAR 2015, MONTH 2
                    // and DATE 1, giving the first of March, while the time of day stays that of
                    // the moment of confirmation.
                    selectDate.set(Calendar.MONTH, selectedMonth - 1);
                    selectDate.set(Calendar.DATE, 1);
                    if (callback != null) {
                        callback.onDateSelected(selectDate.getTime());
                    }
                })
                .build();

        LinearLayout view = (LinearLayout) dialog.getCustomView();
        if (view != null) {
            mLeftWheelPicker = view.findViewById(R.id.wheel_left);
            mRightWheelPicker = view.findViewById(R.id.wheel_right);
            mLeftWheelPicker.setCyclic(false);
            mRightWheelPicker.setCyclic(false);
            mLeftWheelPicker.setData(yearDesc);
            mRightWheelPicker.setData(monthDesc);
        }
        if (currentDate == null) {
            currentDate = new Date();
        }
        Calendar current = Calendar.getInstance();
        current.setTime(currentDate);
        int thisYear = current.get(Calendar.YEAR);
        // Adding one turns the zero-based Calendar month into the 1..12 value stored in months, so
        // indexOf finds its wheel position.
        int thisMonth = current.get(Calendar.MONTH) + 1;
        mLeftWheelPicker.setSelectedItemPosition(years.indexOf(thisYear));

        mRightWheelPicker.setSelectedItemPosition(months.indexOf(thisMonth));
        dialog.show();

        return this;
    }

    /**
     * Bound in show from the dialog's custom view and read later by the confirm handler when the
     * user presses 确定.
     */
    private WheelPicker mLeftWheelPicker      = null;
    private WheelPicker mRightWheelPicker     = null;

    public interface IDatePickerCallback {
        void onDateSelected(Date date);
    }

}
