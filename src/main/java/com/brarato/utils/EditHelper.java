/*
 * Adds input behaviour to EditTexts on the login and password-recovery screens. watchEditText
 * rewrites a phone number after each edit: it collects at most 11 digits, puts spaces back in the
 * 3-4-4 layout, writes the result into the field and puts the cursor after the same number of
 * digits as before. The formatting flag on the instance keeps the watcher from reacting to its own
 * rewrite. editOnSizeChange swaps the text size between a smaller size while the field is empty
 * and the size the field had when the method was called.
 */
package com.brarato.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 登录、找回密码页输入框的辅助：手机号按 "138 1234 5678" 分段显示；输入框为空时缩小字号，
 * 让提示文字比输入的内容小一号。
 */
public class EditHelper {

    /** 手机号 11 位数字加 2 个空格 */
    private static final int PHONE_MAX_LENGTH = 13;
    /** 输入框为空（显示提示文字）时的字号 */
    private static final float HINT_TEXT_SIZE_SP = 16f;

    /**
     * Shared by every watcher this instance adds, and true only during replace, so the nested
     * afterTextChanged call that replace triggers returns at once.
     */
    private boolean formatting;

    /**
     * 手机号输入框：只保留数字，最多 11 位，按 3-4-4 插入空格，光标保持在原来的数字之后。
     */
    public void watchEditText(EditText editText) {
        // setFilters replaces any filters set in the layout; 13 fits 11 digits plus the two
        // spaces.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_MAX_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String text = s.toString();
                // The cursor is turned into a count of digits in front of it, because that count
                // stays correct when spaces are added or removed.
                int cursor = editText.getSelectionEnd();
                int digitsBeforeCursor = 0;
                StringBuilder digits = new StringBuilder();
                // Characters other than digits, such as spaces or dashes, are skipped, and digits
                // after the eleventh are dropped, for example from a paste.
                for (int i = 0; i < text.length() && digits.length() < 11; i++) {
                    char c = text.charAt(i);
                    if (Character.isDigit(c)) {
                        digits.append(c);
                        if (i < cursor) {
                            digitsBeforeCursor++;
                        }
                    }
                }
                String formatted = formatPhone(digits);
                // Text that is already formatted returns here, which ends the chain after the
                // rewrite and leaves the cursor where the user put it.
                if (formatted.equals(text)) {
                    return;
                }
                formatting = true;
                s.replace(0, s.length(), formatted);
                formatting = false;
                // Example: the field holds "1381" with the cursor at 4, so digitsBeforeCursor is
                // 4, formatted is "138 1", and the cursor goes to index 5, after the fourth digit.
                editText.setSelection(positionAfterDigits(formatted, digitsBeforeCursor));
            }
        });
    }

    /**
     * 输入框为空时字号缩小为 16sp 显示提示文字，输入内容后恢复布局中设置的字号。
     */
    public void editOnSizeChange(EditText editText) {
        float inputSizePx = editText.getTextSize();
        float hintSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, HINT_TEXT_SIZE_SP,
                editText.getResources().getDisplayMetrics());
        // inputSizePx is read once here; min stops the empty size from being larger, so a 14sp
        // field stays 14sp when empty.
        float emptySizePx = Math.min(inputSizePx, hintSizePx);
        applySize(editText, editText.length() == 0 ? emptySizePx : inputSizePx);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applySize(editText, s.length() == 0 ? emptySizePx : inputSizePx);
            }
        });
    }

    private static void applySize(EditText editText, float sizePx) {
        // Equal sizes are skipped, so the size is not set again on every keystroke.
        if (editText.getTextSize() != sizePx) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        }
    }

    private static String formatPhone(CharSequence digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Returns the index just after the digitCount-th digit; 0 digits puts the cursor at the start,
     * and a count above the digits present puts it at the end.
     */
    private static int positionAfterDigits(String formatted, int digitCount) {
        if (digitCount == 0) {
            return 0;
        }
        int seen = 0;
        for (int i = 0; i < formatted.length(); i++) {
            if (Character.isDigit(formatted.charAt(i)) && ++seen == digitCount) {
                return i + 1;
            }
        }
        return formatted.length();
    }
}
