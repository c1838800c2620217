/*
 * Breaks references that the system InputMethodManager holds to views of a given context, by
 * reflectively clearing three of its fields. Callers pass the context that is going away.
 */
package com.brarato.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 输入键盘相关操作
 */
public class InputMethodUtils {

    /**
     * Throwing here also blocks creating an instance through reflection.
     */
    private InputMethodUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 修复InputMethodManager内存泄漏
     *
     * @param context 要处理的上下文
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // These field names are read from the manager's runtime class; on platforms without one,
        // the lookup throws and is caught below.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String param : arr) {
            try {
                Field f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj_get = f.get(imm);
                // Only fields that currently hold a View are checked. A field is cleared only if
                // that view belongs to the given context.
                if (obj_get != null && obj_get instanceof View) {

                    View v_get = (View) obj_get;
                    // 被InputMethodManager持有引用的context是想要目标销毁的
                    if (v_get.getContext() == context) {
                        // 置空，破坏掉path to gc节点
                        f.set(imm, null);
                    } else {
                        // The first field whose view belongs to another context ends the loop, and
                        // the later fields are left untouched.
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
