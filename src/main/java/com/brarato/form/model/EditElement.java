/*
 * Edit-text form element that writes its value only when the EditText loses focus. convert binds
 * the title, display value, hint, length limit, input type and enabled state. It then subscribes
 * to RxView focus changes, and on each loss of focus the current text is parsed through the
 * factory-set format and stored with setValue. The subscription is kept in dispose, which is
 * cleared before every rebind and in onDestroy, so only the latest binding writes the value. An
 * optional decimal-place limit is applied through ViewUtils.keepDecimal.
 */
package com.brarato.form.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.brarato.form.R;
import com.brarato.form.model.helpers.Convert;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.LogUtil;
import com.brarato.utils.NumberUtils;
import com.brarato.utils.ViewUtils;

import io.reactivex.disposables.Disposable;

/**
 * 输入框失去焦点时更新值
 */

@SuppressWarnings("WeakerAccess")
public final class EditElement<T> extends Element<T> {
    private EditText mEditTextView;
    private Disposable dispose;
    private String mHint;
    private Convert<String, T> format;
    private int maxLength;
    private int inputType;

    /**
     * Number of decimal places to keep; 0 or less means keepDecimal is not applied.
     */
    private int decimalNumber;

    public EditElement(String title, int inputType) {
        super(title, Constant.FORM_TYPE_EDIT_TEXT);
        this.inputType = inputType;
        setLayoutId(R.layout.form_edit_element);
    }

    /**
     * Empty text gives null (not 0). Unparsable text is logged and also gives null.
     */
    public static EditElement<Float> eFloat(String title) {
        EditElement<Float> element = new EditElement<>(title, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        element.setFormat((String s) -> {
            if(EmptyUtils.isEmpty(s)) return null;
            try {
                return Float.valueOf(s);
            } catch (NumberFormatException e) {
                LogUtil.e("Form", e.getLocalizedMessage());
                return null;
            }
        });

        // Display goes through String.valueOf, so 2f is first rendered as "2.0" before
        // subZeroAndDot is applied.
        element.setDisplayValue((Float f) -> NumberUtils.subZeroAndDot(String.valueOf(f)));
        return element;
    }

    public static EditElement<Integer> eInteger(String title) {
        EditElement<Integer> element = new EditElement<>(title, InputType.TYPE_CLASS_NUMBER);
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

    public static EditElement<String> eText(String title) {
        EditElement<String> element = new EditElement<>(title, InputType.TYPE_CLASS_TEXT);
        element.setFormat((String s) -> s);
        return element;
    }

    public static EditElement<String> ePassword(String title){
        EditElement<String> element = new EditElement<>(title, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        element.setFormat((String s) -> s);
        return element;
    }

    public static EditElement<String> ePhone(String title){
        EditElement<String> element = new EditElement<>(title, InputType.TYPE_CLASS_PHONE);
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
        viewHolder.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementValue, getDisplayValue());
        mEditTextView = viewHolder.getView(R.id.elementValue);
        mEditTextView.setHintTextColor(Color.GRAY);
        mEditTextView.setHint(mHint);

        if(maxLength > 0) {
            mEditTextView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }


        mEditTextView.setInputType(inputType);
        mEditTextView.setEnabled(!isDisabled());
        mEditTextView.setSelection(mEditTextView.getText().length());

        // Ends the previous binding's focus subscription so a recycled view no longer writes into
        // this element through the old stream.
        if(dispose != null) {
            dispose.dispose();
        }

        // skipInitialValue drops the focus state RxView emits on subscribe, so binding does not
        // write a value. Only a later change to unfocused commits, which means text typed but not
        // yet left is not in the value.
        dispose = RxView.focusChanges(mEditTextView).skipInitialValue().subscribe(hasFocus -> {
            if(!hasFocus){
                setEditableText(mEditTextView.getText());
            }
        });

        if(isDisabled()) {
            mEditTextView.setHint("未填写");
            mEditTextView.setTextColor(Color.GRAY);
            mEditTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            mEditTextView.setTextColor(Color.BLACK);
            mEditTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        // Applied after the input type and listeners are set; it runs only when setDecimal was
        // given a positive count.
        if(decimalNumber > 0){
            ViewUtils.keepDecimal(mEditTextView, decimalNumber);
        }
    }

    private void setEditableText(Editable editable){
        LogUtil.i("Form", "text change observable subscribed. tag: " + getTag());
        setValue(stringToValue(editable.toString()));
    }

    /**
     * Precondition: format comes only from the static factories; without one, the first loss of
     * focus throws AssertionError.
     */
    private T stringToValue(String s) {
        if(format == null) {
            throw new AssertionError("please set `formatter` for tag: " + getTag());
        }
        return format.apply(s);
    }

    public EditElement<T> setHint(String hint) {
        mHint = hint;
        reload();
        return this;
    }

    public EditElement<T> setHint(int stringId) {
        // Does not call reload; the resolved hint appears on the next convert.
        mHint = getContext().getResources().getString(stringId);
        return this;
    }

    public EditElement<T> setMaxLength(int maxLength){
        this.maxLength = maxLength;
        return this;
    }

    /**
     * Takes effect on the next convert, where keepDecimal is applied to the bound view.
     */
    public EditElement<T> setDecimal(int decimalNumber){
        this.decimalNumber = decimalNumber;
        return this;
    }

    @Override
    public boolean requestFocus() {
        if(mEditTextView != null) {
            mEditTextView.requestFocus();
            showKeyboard();
            return true;
        }
        return false;
    }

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

    /**
     * Releases the focus subscription so a destroyed element stops reacting to its last bound
     * view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dispose != null) {
            dispose.dispose();
        }
    }
}
