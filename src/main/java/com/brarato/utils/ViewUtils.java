/*
 * Helpers for Android text widgets: shrink a hint's text size with a span, limit an EditText to a
 * fixed number of decimal places with an input filter, and parse HTML into a Spanned using the
 * call that fits the running API level. The three methods share no state.
 */
package com.brarato.utils;

import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

public class ViewUtils {

    public static SpannableString smallHint(int smallPx, String hint) {
        SpannableString s = new SpannableString(hint);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(smallPx, true);//设置字体大小 true表示单位是dp
        // The span covers the whole hint, from 0 to its length. Exclusive-exclusive means text
        // inserted at either edge does not take on the smaller size.
        s.setSpan(ass, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return s;
    }

    public static void keepDecimal(EditText editText, int decimal) {
        // This replaces any filters already set on the field. When the filter returns null, the
        // typed text is kept as is; when it returns a string, that string is used instead.
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {

            String oldString = dest.toString();
            String newString = source.toString();

            //限制首位是0或.的输入
            if (TextUtils.isEmpty(newString)) {
                // An empty source is a deletion, and returning an empty replacement lets it go
                // through.
                return "";
            } else if (newString.equals(".") && oldString.length() == 0) {
                return "0" + newString;
            } else if (newString.equals("0") && oldString.length() == 0) {
                // Typing "0" into an empty field gives "0.", so the field cannot start with "00".
                return newString + ".";
            }

            //已经存在小数点的情况下，限制小数点后位数
            if (oldString.contains(".")) {
                // dend is where the edit ends in the old text. With decimal 2 and old text "3.14",
                // the point is at 1, so an insert at 4 gives 4-1=3 >= 3 and is rejected. An insert
                // at 2 gives 1 and passes.
                if (dend - oldString.indexOf(".") >= decimal + 1) {
                    return "";
                }
            }
            return null;
        }});
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source){
        // The flags argument exists only from Android N on, so older releases use the one-argument
        // form.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            return Html.fromHtml(source,Html.FROM_HTML_MODE_LEGACY);
        }else{
            return Html.fromHtml(source);
        }
    }
}
