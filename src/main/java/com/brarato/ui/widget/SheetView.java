/*
 * Two stacked TextViews are built in the constructor. The label is taken from android:text once,
 * while the value is read and written as plain text afterwards.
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
 * Workbench cell: a large value over its label. The label is the layout's android:text; the value
 * starts at "0". Its children are built in code.
 */
public class SheetView extends LinearLayout {

    private final TextView valueText;
    private final TextView labelText;

    public SheetView(Context context) {
        this(context, null);
    }

    public SheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        valueText = new TextView(context);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        valueText.getPaint().setFakeBoldText(true);
        valueText.setTextColor(0xFF191E23);
        valueText.setText("0");
        addView(valueText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        labelText = new TextView(context);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        labelText.setTextColor(0xFF969DAA);
        LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 4dp gap under the value, converted to pixels and truncated.
        labelParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        addView(labelText, labelParams);

        // Asks for a one-entry attribute array, so index 0 is android:text. Without that attribute
        // getText returns null and the label stays empty. recycle hands the array back and must
        // come after the read.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        labelText.setText(array.getText(0));
        array.recycle();
    }

    public String getValue() {
        return valueText.getText().toString();
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it against the view's context.
     */
    public void setValueColor(@ColorRes int colorRes) {
        valueText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
