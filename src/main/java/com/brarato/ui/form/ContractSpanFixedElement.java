/*
 * Edits a contract period as a start date and an end date. The start is picked from a calendar
 * dialog, while the end is picked from a list of month lengths and computed from the start.
 * Choosing a new start clears any existing end, so the end always comes from a later month choice.
 * The chained setters configure titles, format, bounds and the month list, and they are read at
 * the next bind or dialog. setMonths must be called before the end field is tapped, because
 * showEndTimePicker iterates that list.
 */
package com.brarato.ui.form;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.form.model.helpers.DoubleDate;
import com.brarato.service.entity.litepal.IdentifiableModel;
import com.brarato.utils.DateConvertUtils;
import com.brarato.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContractSpanFixedElement extends Element<DoubleDate> {

    private String startTitle = "开始时间";
    private String endTitle = "结束时间";
    /**
     * Pattern given to DateConvertUtils when showing both dates.
     */
    private String dateFormatter = "yyyy-MM-dd";
    /**
     * Each entry's description is shown as a choice, and its ID is used as the number of months to
     * add.
     */
    private List<IdentifiableModel> months;
    private Date miniDate;
    private Date maxDate;
    /**
     * Passed unchanged to the picker as days that cannot be chosen.
     */
    private Calendar[] disableCalendars;

    private ContractSpanFixedElement(String title) {
        super(title, Constant.FORM_TYPE_DOUBLE_DATE2);
        setLayoutId(R.layout.form_double_date_element3);
    }

    public static ContractSpanFixedElement newInstance(String title) {
        return new ContractSpanFixedElement(title);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // A missing value or a missing date shows the "请选择" placeholder instead of a formatted
        // date.
        super.convert(holder);

        holder.setText(R.id.start_title, startTitle)
                .setText(R.id.end_title, endTitle);

        TextView startTextView = holder.getView(R.id.start_value);
        TextView endTextView = holder.getView(R.id.end_value);

        final DoubleDate value = getValue();

        if (value != null) {

            final Date startDate = value.getStartDate();
            final Date endDate = value.getEndDate();

            startTextView.setText(startDate == null ? "请选择" : DateConvertUtils.dateToString(startDate, dateFormatter));

            endTextView.setText(endDate == null ? "请选择" : DateConvertUtils.dateToString(endDate, dateFormatter));

        } else {

            startTextView.setText("请选择");
            endTextView.setText("请选择");
        }

        // These are the same views as startTextView and endTextView, fetched again as
        // AppCompatTextView to attach the click handlers.
        AppCompatTextView startTime = holder.getView(R.id.start_value);
        AppCompatTextView endTime = holder.getView(R.id.end_value);

        startTime.setOnClickListener(view -> {

            // The start can go no later than the current end or maxDate and no earlier than miniDate.
            Date pre = value == null || value.getEndDate() == null ? maxDate : value.getEndDate();

            // If the current end lies after maxDate, maxDate becomes the upper bound instead, so
            // the tighter limit always applies.
            if (maxDate != null && maxDate.before(pre)) {

                pre = maxDate;
            }

            showDatePickerDialog(miniDate, pre);
        });

        endTime.setOnClickListener(view -> showEndTimePicker());
    }

    /**
     * Dialog items keep the order of months, so the clicked position indexes straight back into
     * that list for its ID.
     */
    private void showEndTimePicker() {

        List<String> items = new ArrayList<>();

        for (IdentifiableModel identifiableDto : months) {
            items.add(identifiableDto.getDescription());
        }

        new MaterialDialog.Builder(getContext())
                .title(endTitle)
                .titleGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .itemsColor(Color.parseColor("#4d4d4d"))
                .items(items).itemsCallback((dialog, itemView, position, text) -> getIntervalTime(months.get(position).getID())).build().show();

    }

    /**
     * Three cases: with no value, start becomes now and end is computed from it with month; with
     * only an end, start is computed from it with -month; otherwise end is computed from the
     * current start with month.
     */
    private void getIntervalTime(int month) {

        final DoubleDate doubleDate = getValue();

        if (doubleDate == null) {

            setStartValue(new Date());
            setEndValue(DateUtils.getDateStrLastMonthDate(new Date(), month));

        } else if (doubleDate.getStartDate() == null && doubleDate.getEndDate() != null) {

            setStartValue(DateUtils.getDateStrLastMonthDate(doubleDate.getEndDate(), -month));

        } else {

            setEndValue(DateUtils.getDateStrLastMonthDate(doubleDate.getStartDate(), month));
        }
    }

    /**
     * Creates the DoubleDate on first use, so this is also how a null value gets one; the reload
     * redraws both fields.
     */
    private void setStartValue(Date date) {

        DoubleDate doubleDate = getValue();

        if (doubleDate == null) {

            doubleDate = new DoubleDate();
        }

        doubleDate.setStartDate(date);

        setValue(doubleDate);

        reload();
    }

    /**
     * Counterpart of setStartValue for the end date; null is allowed and is used to clear the end.
     */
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
     * The picker opens on the current start, or on today when none is set.
     */
    private void showDatePickerDialog(Date min, Date max) {

        Calendar calendar = Calendar.getInstance();


        if (getValue() != null) {

            Date start = getValue().getStartDate();

            calendar.setTime(start == null ? new Date() : start);

        } else {

            calendar.setTime(new Date());
        }

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                (view, year, monthOfYear, dayOfMonth) -> {

                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // The picked day is written into the same Calendar, so the time of day comes
                    // from the previous start or from now.
                    setStartValue(calendar.getTime());

                    // getValue cannot be null here because setStartValue has just set it; clearing
                    // the end forces it to be chosen again from the month list against the new
                    // start.
                    if (getValue().getEndDate() != null) {

                        setEndValue(null);
                    }
                },
                calendar.get(Calendar.YEAR), // Initial year selection
                calendar.get(Calendar.MONTH), // Initial month selection
                calendar.get(Calendar.DAY_OF_MONTH) // Initial day selection
        );

        // Each bound is applied only when given, so a null min or max leaves that side of the
        // picker open.
        if (min != null) {

            Calendar minCa = Calendar.getInstance();
            minCa.setTime(min);

            datePickerDialog.setMinDate(minCa);
        }

        if (max != null) {

            Calendar maxCa = Calendar.getInstance();
            maxCa.setTime(max);

            datePickerDialog.setMaxDate(maxCa);
        }

        if (disableCalendars != null) {

            datePickerDialog.setDisabledDays(disableCalendars);
        }

        // getContext must be an Activity for this cast; any other context throws
        // ClassCastException.
        datePickerDialog.show(((Activity) getContext()).getFragmentManager(), "contract_time");
    }

    /**
     * Each setter below returns this for chaining and only stores the value; nothing is redrawn
     * until the next bind.
     */
    public ContractSpanFixedElement setDateFormatter(String dateFormatter) {
        this.dateFormatter = dateFormatter;
        return this;
    }

    public ContractSpanFixedElement setStartTitle(String startTitle) {
        this.startTitle = startTitle;
        return this;
    }

    public ContractSpanFixedElement setEndTitle(String endTitle) {
        this.endTitle = endTitle;
        return this;
    }

    public ContractSpanFixedElement setMonths(List<IdentifiableModel> months) {
        this.months = months;
        return this;
    }

    public ContractSpanFixedElement setMiniDate(Date miniDate) {
        this.miniDate = miniDate;
        return this;
    }

    public ContractSpanFixedElement setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    public ContractSpanFixedElement setDisableCalendars(Calendar[] disableCalendars) {
        this.disableCalendars = disableCalendars;
        return this;
    }
}
