/*
 * A picker row holding a Date. A click opens a dialog that has a date picker and a time picker,
 * primed from the current value or from now; on confirm their fields are combined into the new
 * value. Two patterns are kept: dateFormatter shapes the string sent to the server under the
 * element's tag, and displayFormatter shapes the row text.
 */
package com.brarato.form.model;

import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.form.Constant;
import com.brarato.form.R;
import com.brarato.utils.DateConvertUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DateAndTimePickerElement extends BasePickerElement<Date> {
    /**
     * Package-private, unlike the display pattern. The server mapper reads it when called, so
     * later setDateFormatter calls still apply.
     */
    String dateFormatter = "yyyy-MM-dd HH:mm:ss";

    private String displayFormatter = "yyyy-MM-dd HH:mm";

    private Date minDate;

    private Date maxDate;

    private DatePicker datePicker;
    private TimePicker timePicker;

    private DateAndTimePickerElement(String title) {
        super(title, Constant.FORM_DATE_TIME_PICKER);

        DateAndTimePickerElement element = this;

        // Both lambdas read the formatter fields when invoked, not at construction, so the setters
        // can run after the constructor.
        setValueToServer(e -> new HashMap<String, Object>() {{
            put(e.getTag(), DateConvertUtils.dateToString(element.getValue(), element.dateFormatter));
        }});

        setDisplayValue(date -> DateConvertUtils.dateToString(date, element.displayFormatter));

        onClick(e -> element.showDateTimePicker());
    }

    public static DateAndTimePickerElement newInstance(String title) {
        return new DateAndTimePickerElement(title);
    }

    public DateAndTimePickerElement setDateFormatter(String dateFormatter) {
        this.dateFormatter = dateFormatter;
        return this;
    }

    public DateAndTimePickerElement setDisplayFormatter(String displayFormatter) {
        this.displayFormatter = displayFormatter;
        return this;
    }

    public DateAndTimePickerElement setMinDate(Date date) {
        this.minDate = date;
        return this;
    }

    public DateAndTimePickerElement setMaxDate(Date date) {
        this.maxDate = date;
        return this;
    }

    /**
     * datePicker and timePicker are assigned after build() and read only in onPositive, which runs
     * after show(). So they are set by then whenever the custom view exists.
     */
    private void showDateTimePicker() {
        MaterialDialog datetimeDialog = new MaterialDialog.Builder(getForm().getContext())
                .title(getTitle())
                .customView(R.layout.date_time_picker, true)
                .negativeText("取消")
                .negativeColor(0xFF888888)
                .positiveText("确定")
                .onPositive((d, action) -> {
                    Integer year = datePicker.getYear();
                    Integer mouth = datePicker.getMonth();
                    Integer day = datePicker.getDayOfMonth();
                    Integer hour = timePicker.getCurrentHour();
                    Integer minute = timePicker.getCurrentMinute();

                    // Only year through minute are overwritten, so the seconds and milliseconds
                    // come from the moment of confirming. With the default pattern those seconds
                    // appear in the server string.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, mouth);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    setValue(calendar.getTime());
                })
                .build();
        // The layout's root view is expected to be a ScrollView.
        ScrollView customView = (ScrollView) datetimeDialog.getCustomView();
        if (customView != null) {
            datePicker = customView.findViewById(R.id.datePicker);
            timePicker = customView.findViewById(R.id.timePicker);

            Calendar calendar = Calendar.getInstance();
            Date d = getValue();
            // An empty value opens the pickers on the current date and time.
            calendar.setTime(d == null ? new Date() : d);
            datePicker.init(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    null);

            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            // The 12-hour view changes only the display; getCurrentHour still returns 0 to 23,
            // which suits HOUR_OF_DAY.
            timePicker.setIs24HourView(false);

            if (minDate != null) {
                datePicker.setMinDate(minDate.getTime());
            }

            if (maxDate != null) {
                datePicker.setMaxDate(maxDate.getTime());
            }
        }
        datetimeDialog.show();
    }
}
