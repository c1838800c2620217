/*
 * Label and count sit side by side in a row built in the constructor. The label is taken from
 * android:text once, and the count is read and written as plain text afterwards.
 */
package com.brarato.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * To-do entry of the workbench: its label followed by a count. The label is the layout's
 * android:text; the count starts at "0". Its children are built in code.
 */
public class TodoText extends LinearLayout {

    private final TextView labelText;
    private final TextView valueText;

    public TodoText(Context context) {
        this(context, null);
    }

    public TodoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        labelText = new TextView(context);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        labelText.setTextColor(0xFF969DAA);
        addView(labelText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        valueText = new TextView(context);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        valueText.getPaint().setFakeBoldText(true);
        valueText.setTextColor(0xFF191E23);
        valueText.setText("0");
        LayoutParams valueParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts 6dp, truncated to whole pixels, between the label and the count.
        valueParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        addView(valueText, valueParams);

        // The one-entry attribute array makes index 0 android:text; when the layout gives none,
        // the label stays empty. The array must be recycled once read.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        labelText.setText(array.getText(0));
        array.recycle();
    }

    /**
     * Returns whatever text was last set, so a caller that needs a number must parse it; before
     * any setValue it is "0".
     */
    public String getValue() {
        return valueText.getText().toString();
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

    /**
     * Expects a colour resource id, resolved against the view's context, not a colour value.
     */
    public void setValueColor(@ColorRes int colorRes) {
        valueText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
