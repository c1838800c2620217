/*
 * Uses reflection to null out the system InputMethodManager's fields that hold a view belonging to
 * the given context, so that context can be garbage collected. It is meant to be called with the
 * context being torn down.
 */
package com.brarato.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodUtils {
    /**
     * Static helpers only; any attempt to instantiate fails.
     */
    private InputMethodUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Fields are checked in this order, and the first one that holds a view from a different
        // context ends the whole loop.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object obj_get;
        for (String param : arr) {
            try {
                // getDeclaredField only searches the runtime class; a missing name throws, is
                // printed below, and the next name is tried.
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                // A field holding anything other than a View is skipped without ending the loop.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                // Any reflection failure is only printed, and the loop moves on to the next field
                // name.
                t.printStackTrace();
            }
        }

    }

}
