package com.brarato.base.utils;

import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * TextView helpers.
 */
public class TextViewUtil {

    private TextViewUtil() {
    }

    /**
     * Appends a "*" in the given colour to the text, marking a required field. Each call adds one
     * more star, so call it after setting the text.
     */
    public static void addStarOnText(TextView textView, @ColorInt int color) {
        SpannableString text = new SpannableString(textView.getText() + "*");
        text.setSpan(new ForegroundColorSpan(color), text.length() - 1, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }
}
