/*
 * Thin wrappers over android.util.Log that print only when BuildConfig.DEBUG is true, so release
 * builds emit nothing; overloads without a tag use the fixed TAG.
 */
package com.brarato.utils;

import android.util.Log;

import com.brarato.BuildConfig;

/**
 * 日志输出，只在 debug 包中打印。不带 tag 的重载使用默认 tag；kevin / wsl / t 是开发者调试用的
 * 固定 tag（wsl、t 也可直接作为 RxJava 的错误回调 LogUtil::wsl、LogUtil::t）。
 */
public class LogUtil {

    private static final String TAG = "Brarato";

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        if (BuildConfig.DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void kevin(Object msg) {
        if (BuildConfig.DEBUG) Log.d("kevin", String.valueOf(msg));
    }

    public static void wsl(Throwable throwable) {
        // Passing the throwable as the third argument makes Log print its stack trace as well as
        // its toString().
        if (BuildConfig.DEBUG) Log.e("wsl", String.valueOf(throwable), throwable);
    }

    public static void t(Throwable throwable) {
        if (BuildConfig.DEBUG) Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
