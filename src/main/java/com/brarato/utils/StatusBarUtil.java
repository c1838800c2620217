/*
 * Makes an activity's status bar transparent with dark icons and lets the layout draw beneath it,
 * but only on Android 6.0 (API 23) and later. Older versions and a null activity are left
 * untouched and return 0. Callers compare the result with 0 to decide whether to pad their own
 * layout for the status bar.
 */
package com.brarato.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式浅色状态栏：状态栏透明、内容延伸到状态栏下方、状态栏图标和文字改为深色。
 */
public class StatusBarUtil {

    /** 系统不支持深色状态栏图标（Android 6.0 以下），未做修改 */
    private static final int MODE_NONE = 0;
    /** 已通过 Android 6.0+ 的 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 设置 */
    private static final int MODE_ANDROID_M = 3;

    private StatusBarUtil() {
    }

    /**
     * 为 activity 设置透明浅色状态栏。
     *
     * @return 设置成功返回非 0（页面需要自己为状态栏留出高度）；返回 0 表示未修改，状态栏保持系统默认
     */
    @SuppressWarnings("deprecation")
    public static int StatusBarLightMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return MODE_NONE;
        }
        Window window = activity.getWindow();
        // While the translucent-status flag is set, the window ignores setStatusBarColor. It is
        // therefore cleared first, and the window is then told to draw the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // This call replaces the decor view's whole visibility value, so any UI flags set on it
        // earlier are dropped.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return MODE_ANDROID_M;
    }
}
