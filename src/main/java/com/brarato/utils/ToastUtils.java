/*
 * Every public overload funnels into show, which cancels the previously shown toast before
 * creating a new one. The resource-id overloads check for null themselves because they call
 * getString before show runs, and getString on a null context would throw.
 */
package com.brarato.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toast 提示。使用 Application Context，不持有页面；同一时刻只显示最新的一条。
 * context 为 null（如 Fragment 已脱离页面）时不显示。
 */
public class ToastUtils {

    /**
     * Holds the last toast shown, kept only so the next call can cancel it. It holds the
     * application context, so it never retains an activity.
     */
    private static Toast toast;

    private ToastUtils() {
    }

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, @StringRes int resId) {
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, @StringRes int resId) {
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence message, int duration) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), message, duration);
        toast.show();
    }
}
