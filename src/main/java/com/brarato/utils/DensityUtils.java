package com.brarato.utils;

import android.content.Context;

/**
 * dp 与 px 的换算。int 重载让 Kotlin 可以直接传整数 dp。
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp 转 px，四舍五入。
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }
}
