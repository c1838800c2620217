/*
 * Shows or hides the soft keyboard through the system InputMethodManager, doing nothing if the
 * service is unavailable.
 */
package com.brarato.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘操作处理
 */
public class KeyBoardUtils {

    private KeyBoardUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 动态显示软键盘
     */
    public static void openKeyboard(Context context, EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 asks for the keyboard with no extra show flags. The request targets this
            // EditText, so it should already have focus.
            imm.showSoftInput(mEditText, 0);
        }
    }

    /**
     * 关闭键盘事件
     */
    public static void closeKeyboard(Context context, View mEditText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding uses the view's window token, so the view must be attached to a window for
            // the request to reach the right window.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

}
