/*
 * Edit-text form element that rewrites its value on every text change. convert binds the title,
 * display value, hint, length limit, input type and enabled state to a possibly recycled EditText.
 * It then installs a TextWatcher whose afterTextChanged parses the text through the factory-set
 * format and calls setValue. The watcher is kept in the view's tag under the elementValue id, so
 * the next bind of that view can remove it first. Without that removal, edits in a reused view
 * would also write to the element bound earlier. Each static factory fixes both the input type and
 * the parser; the public constructor leaves format unset.
 */
package com.brarato.form.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;
import com.brarato.form.model.helpers.Convert;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.LogUtil;
import com.brarato.utils.NumberUtils;

import io.reactivex.disposables.Disposable;

/**
 * 输入框内容改变监听
 */

@SuppressWarnings("WeakerAccess")
public final class EditChangeElement<T> extends Element<T> {
    /**
     * The EditText from the latest bind; it stays null until convert runs, so requestFocus returns
     * false and clearFocus does nothing before then.
     */
    private EditText mEditTextView;
    private Disposable dispose;
    private String mHint;
    private Convert<String, T> format;
    /**
     * A value of 0 or less means no length filter is installed.
     */
    private int maxLength;
    private int inputType;

    public EditChangeElement(String title, int inputType) {
        super(title, Constant.FORM_TYPE_EDIT_TEXT);
        this.inputType = inputType;
        setLayoutId(R.layout.form_edit_element);
    }

    /**
     * Empty text becomes 0, unparsable text becomes null, and a parse failure is logged. The
     * display goes through NumberUtils.subZeroAndDot of String.valueOf.
     */
    public static EditChangeElement<Float> eFloat(String title) {
        EditChangeElement<Float> element = new EditChangeElement<>(title, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        element.setFormat((String s) -> {
            if(EmptyUtils.isEmpty(s)) return 0f;
            try {
                return Float.valueOf(s);
            } catch (NumberFormatException e) {
                LogUtil.e("Form", e.getLocalizedMessage());
                return null;
            }
        });

        element.setDisplayValue((Float f) -> NumberUtils.subZeroAndDot(String.valueOf(f)));
        return element;
    }

    /**
     * Unlike eFloat, empty text gives null rather than 0. No display converter is set here.
     */
    public static EditChangeElement<Integer> eInteger(String title) {
        EditChangeElement<Integer> element = new EditChangeElement<>(title, InputType.TYPE_CLASS_NUMBER);
        element.setFormat((String s) -> {
            if(EmptyUtils.isEmpty(s)) return null;
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                LogUtil.e(e.getLocalizedMessage());
                return null;
            }
        });
        return element;
    }

    public static EditChangeElement<String> eText(String title) {
        EditChangeElement<String> element = new EditChangeElement<>(title, InputType.TYPE_CLASS_TEXT);
        element.setFormat((String s) -> s);
        return element;
    }

    public static EditChangeElement<String> ePassword(String title){
        EditChangeElement<String> element = new EditChangeElement<>(title, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        element.setFormat((String s) -> s);
        return element;
    }

    public static EditChangeElement<String> ePhone(String title){
        EditChangeElement<String> element = new EditChangeElement<>(title, InputType.TYPE_CLASS_PHONE);
        element.setFormat((String s) -> s);
        return element;
    }

    private void setFormat(Convert<String, T> format) {
        this.format = format;
    }

    @Override
    public void convert(BaseViewHolder viewHolder) {
        super.convert(viewHolder);
        LogUtil.w("Form", "tag: " + getTag() + "viewHolder :" + viewHolder);
        // A recycled view may still carry the watcher of whichever element was bound to it before;
        // that watcher is found through the view tag and removed before anything else touches the
        // text.
        EditText boundEditText = viewHolder.getView(R.id.elementValue);
        Object oldWatcher = boundEditText.getTag(R.id.elementValue);
        if(oldWatcher instanceof TextWatcher) {
            boundEditText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The stored display value is written while no watcher is attached, so filling the view
        // does not feed back into setValue.
        viewHolder.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementValue, getDisplayValue());
        mEditTextView = viewHolder.getView(R.id.elementValue);
        mEditTextView.setHintTextColor(Color.GRAY);
        mEditTextView.setHint(mHint);

        if(maxLength > 0) {
            // setFilters replaces every filter already on the view with this single LengthFilter.
            mEditTextView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }

        mEditTextView.setInputType(inputType);
        mEditTextView.setEnabled(!isDisabled());
        // Puts the caret after the existing text; for "12.5" the selection becomes 4.
        mEditTextView.setSelection(mEditTextView.getText().length());

        if(dispose != null) {
            dispose.dispose();
        }

        // A new watcher is created on every bind so it writes to this element only.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared text is converted as an empty string. That gives 0.0 for eFloat, null for
                // eInteger, and an empty string for the string variants.
                String text = s.toString();
                setEditableText(text);
            }
        };
        mEditTextView.addTextChangedListener(watcher);
        // Saved under the same id that the next convert reads back at the top of the method.
        mEditTextView.setTag(R.id.elementValue, watcher);

        // For a disabled field, the placeholder replaces the configured hint set above, and the
        // text is shown grey and right-aligned.
        if(isDisabled()) {
            mEditTextView.setHint("未填写");
            mEditTextView.setTextColor(Color.GRAY);
            mEditTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            mEditTextView.setTextColor(Color.BLACK);
            mEditTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    private void setEditableText(String s) {
        LogUtil.i("Form", "text change observable subscribed. tag: " + getTag());
        setValue(stringToValue(s));
    }

    /**
     * Precondition: a format must be set, which only the static factories do. Otherwise the first
     * text change throws AssertionError.
     */
    private T stringToValue(String s) {
        if(format == null) {
            throw new AssertionError("please set `formatter` for tag: " + getTag());
        }
        return format.apply(s);
    }

    /**
     * Stores the hint, then calls reload.
     */
    public EditChangeElement<T> setHint(String hint) {
        mHint = hint;
        reload();
        return this;
    }

    /**
     * Does not call reload; the resolved string is applied when convert next binds the view. It
     * needs getContext to be available at call time.
     */
    public EditChangeElement<T> setHint(int stringId) {
        mHint = getContext().getResources().getString(stringId);
        return this;
    }

    public EditChangeElement<T> setMaxLength(int maxLength){
        this.maxLength = maxLength;
        return this;
    }

    /**
     * Returns true only if a view has been bound, and it also asks the input method to show the
     * keyboard.
     */
    @Override
    public boolean requestFocus() {
        if(mEditTextView != null) {
            mEditTextView.requestFocus();
            showKeyboard();
            return true;
        }
        return false;
    }

    /**
     * Passes flag 0 and does nothing if the input method service is unavailable.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) mEditTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null)
            imm.showSoftInput(mEditTextView, 0);
    }

    @Override
    public void clearFocus() {
        if(mEditTextView != null) {
            mEditTextView.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dispose != null) {
            dispose.dispose();
        }
    }
}
