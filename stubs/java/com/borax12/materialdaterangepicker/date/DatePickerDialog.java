package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the MaterialDateRangePicker library: a dialog for a start and an end date. Two
 * tabs ("开始" and "结束", each showing its date) switch between two date pickers; OK hands both
 * dates to the {@link OnDateSetListener}. Months are zero-based, as in {@link Calendar}. With
 * auto highlight on, picking a start date moves on to the end tab by itself.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener mCallBack;
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private Calendar mMinDate;
    private Calendar mMaxDate;
    private boolean mAutoHighlight;

    private DatePicker mStartPicker;
    private DatePicker mEndPicker;
    private TextView mStartTab;
    private TextView mEndTab;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth,
                                               int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mCallBack = callBack;
        dialog.mStart.set(year, monthOfYear, dayOfMonth);
        dialog.mEnd.set(yearEnd, monthOfYearEnd, dayOfMonthEnd);
        return dialog;
    }

    public void setMinDate(Calendar calendar) {
        mMinDate = calendar;
    }

    public void setMaxDate(Calendar calendar) {
        mMaxDate = calendar;
    }

    public void setAutoHighlight(boolean autoHighlight) {
        mAutoHighlight = autoHighlight;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout tabs = new LinearLayout(getActivity());
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        mStartTab = tab();
        mEndTab = tab();
        tabs.addView(mStartTab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        tabs.addView(mEndTab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(tabs);

        mStartPicker = picker(mStart, true);
        mEndPicker = picker(mEnd, false);
        root.addView(mStartPicker);
        root.addView(mEndPicker);
        mStartTab.setOnClickListener(v -> selectTab(true));
        mEndTab.setOnClickListener(v -> selectTab(false));
        selectTab(true);

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(root);
        return new AlertDialog.Builder(getActivity())
                .setView(scrollView)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (mCallBack != null) {
                        mCallBack.onDateSet(this,
                                mStartPicker.getYear(), mStartPicker.getMonth(), mStartPicker.getDayOfMonth(),
                                mEndPicker.getYear(), mEndPicker.getMonth(), mEndPicker.getDayOfMonth());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private TextView tab() {
        TextView tab = new TextView(getActivity());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return tab;
    }

    private DatePicker picker(Calendar date, final boolean start) {
        DatePicker picker = new DatePicker(getActivity());
        if (mMinDate != null) {
            picker.setMinDate(mMinDate.getTimeInMillis());
        }
        if (mMaxDate != null) {
            picker.setMaxDate(mMaxDate.getTimeInMillis());
        }
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                (view, year, monthOfYear, dayOfMonth) -> {
                    updateTabs();
                    if (start && mAutoHighlight) {
                        selectTab(false);
                    }
                });
        return picker;
    }

    private void selectTab(boolean start) {
        mStartPicker.setVisibility(start ? View.VISIBLE : View.GONE);
        mEndPicker.setVisibility(start ? View.GONE : View.VISIBLE);
        mStartTab.setTextColor(start ? Color.BLACK : Color.GRAY);
        mEndTab.setTextColor(start ? Color.GRAY : Color.BLACK);
        updateTabs();
    }

    private void updateTabs() {
        mStartTab.setText(String.format(Locale.getDefault(), "开始\n%d-%02d-%02d",
                mStartPicker.getYear(), mStartPicker.getMonth() + 1, mStartPicker.getDayOfMonth()));
        mEndTab.setText(String.format(Locale.getDefault(), "结束\n%d-%02d-%02d",
                mEndPicker.getYear(), mEndPicker.getMonth() + 1, mEndPicker.getDayOfMonth()));
    }
}
