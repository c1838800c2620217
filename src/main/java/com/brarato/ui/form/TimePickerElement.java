/*
 * Stores a date-time as a string in the element's SimpleDateFormat pattern, starting from the
 * current time. A click builds a wheel picker dialog, and the chosen Date is formatted back into
 * the value. Callers can adjust the builder through OptionsListener before it is built, and the
 * built view through OnViewListener before it is shown.
 */
package com.brarato.ui.form;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.brarato.form.Constant;
import com.contrarywind.view.WheelView;
import com.brarato.R;
import com.brarato.form.model.BasePickerElement;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class TimePickerElement extends BasePickerElement<String> {
    /**
     * These are patterns for createFormatInstance; createInstance uses the one with seconds.
     */
    public static final String yyyyMMdd = "yyyy-MM-dd";
    public static final String yyyyMMddHHmm = "yyyy-MM-dd HH:mm";
    public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    public interface OptionsListener {
        void setOptions(TimePickerBuilder builder);
    }

    public interface OnViewListener {
        void setView(TimePickerView pvCustomTime);
    }

    private TimePickerView build;
    private OptionsListener optionsListener;
    private OnViewListener onViewListener;
    private SimpleDateFormat format;

    public static TimePickerElement createInstance(String title) {
        return new TimePickerElement(title, yyyyMMddHHmmss);
    }

    public static TimePickerElement createFormatInstance(String title, String format) {
        return new TimePickerElement(title, format);
    }

    @SuppressLint("SimpleDateFormat")
    private TimePickerElement(String title, String format) {
        super(title, Constant.FORM_PICKER_DATE);
        this.format = new SimpleDateFormat(format);
        // The value starts as the moment of construction in the chosen pattern, so the row is
        // never empty at first.
        setValue(this.format.format(new Date()));
        onClick(ele -> showDatePickerDialog());
    }

    private void showDatePickerDialog() {
        // The wheels show year through minute with seconds hidden, and the end of the range is
        // now, so later times cannot be picked.
        TimePickerBuilder builder = new TimePickerBuilder(getContext(), (date, v) -> setValue(format.format(date)))
                .setContentTextSize(20)
                .setDividerType(WheelView.DividerType.WRAP)
                .setTextXOffset(15, 15, 15, 15, 15, 15)
                .setLineSpacingMultiplier(1.6f)
                .setCancelColor(ContextCompat.getColor(getContext(), R.color.themeColor))
                .setSubmitColor(ContextCompat.getColor(getContext(), R.color.themeColor))
                .setDividerColor(Color.parseColor("#c7c7c7"))
                .isCyclic(false)
                .isDialog(true)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(null, Calendar.getInstance())
                .setSubmitText("完成").setCancelText("取消");

        // The listener runs after all defaults, so it can override any of them.
        if (optionsListener != null) {
            optionsListener.setOptions(builder);
        }

        // Any picker from an earlier click is closed before it is replaced, so two never stack.
        if (build != null) {
            build.dismiss();
        }

        build = builder.build();

        if (onViewListener != null) {
            onViewListener.setView(build);
        }

        build.show();
    }

    @Override
    public String getDisplayValue() {
        // When the value is null, the superclass display value is used.
        return getValue() == null ? super.getDisplayValue() : getValue();
    }

    public TimePickerElement setTimePickerBuilderOptionsListener(OptionsListener optionsListener) {
        this.optionsListener = optionsListener;
        return this;
    }

    public TimePickerElement setTimePickerBuildListener(OnViewListener onViewListener) {
        this.onViewListener = onViewListener;
        return this;
    }
}
