/*
 * A form row whose value is typed into an EditText beside a title and a middle reference text. The
 * factory methods choose the input type and the Convert that turns text into T. Each convert binds
 * the row's views, drops the previous layout-change subscription and subscribes a new one. On
 * every layout change the typed text is compared with the middle number and replaced by that
 * number if it is larger. The result is then stored through setValueText and stringToValue after a
 * short delay, and onDestroy releases the last subscription.
 */
package com.brarato.ui.form;

import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.form.model.helpers.Convert;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.LogUtil;

import io.reactivex.disposables.Disposable;

/**
 * 包含中间带'+-'号图标的特殊编辑文本
 */
public final class EditThreeElement<T> extends Element<T> {

    /**
     * Set on each convert to the current holder's EditText; it is null until the first bind, which
     * makes requestFocus return false.
     */
    private EditText mEditTextView;
    private int inputType;
    /**
     * Text-to-value converter; eFloat, eInteger and eString set one, while eText leaves it null.
     */
    private Convert<String, T> format;
    private String mMid;
    private int mResId;
    /**
     * The live layout-change subscription, replaced on each convert and disposed on rebind or
     * destroy.
     */
    private Disposable dispose;


    private EditThreeElement(String title, int inputType) {
        super(title, Constant.FORM_TYPE_EDITTEXT_THREE);
        this.inputType = inputType;
        setLayoutId(R.layout.form_edit_three_element);
    }

    public static EditThreeElement<String> eText(String title) {
        return new EditThreeElement<>(title, InputType.TYPE_CLASS_TEXT);
    }

    public static EditThreeElement<Float> eFloat(String title) {
        EditThreeElement<Float> result = new EditThreeElement<>(title, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Empty text maps to null; text that Float.valueOf rejects, such as "1.2.3", is logged and
        // also maps to null.
        result.setFormat(value -> {
            if (EmptyUtils.isEmpty(value)) {
                return null;
            }
            try {
                return Float.valueOf(value);
            } catch (NumberFormatException e) {
                LogUtil.e("Form", e.getLocalizedMessage());
                return null;
            }
        });
        return result;
    }

    public static EditThreeElement<Integer> eInteger(String title) {
        EditThreeElement<Integer> result = new EditThreeElement<>(title, InputType.TYPE_CLASS_NUMBER);
        // Same empty and parse-failure handling as eFloat, but parsed with Integer.parseInt, so
        // "3.5" yields null.
        result.setFormat(value -> {
            if (EmptyUtils.isEmpty(value)) {
                return null;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                LogUtil.e(e.getLocalizedMessage());
                return null;
            }
        });
        return result;
    }

    public static EditThreeElement<String> eString(String title) {
        EditThreeElement<String> result = new EditThreeElement<>(title, InputType.TYPE_CLASS_NUMBER);
        // Only empty text becomes null; anything else is kept as typed.
        result.setFormat(value -> {
            if (EmptyUtils.isEmpty(value)) {
                return null;
            }
            return value;
        });
        return result;
    }

    /**
     * 设置中间文字
     *
     * @param text 文字
     * @return self
     */
    public EditThreeElement<T> setMidText(String text) {
        mMid = text;
        return this;
    }

    private String getMidText() {
        return mMid;
    }

    /**
     * 设置左侧图标
     *
     * @param resId id
     * @return self
     */
    public EditThreeElement<T> setValueImgId(int resId) {
        mResId = resId;
        return this;
    }

    private int getValueImgId() {
        return mResId;
    }

    private void setFormat(Convert<String, T> format) {
        this.format = format;
    }

    @Override
    public void convert(BaseViewHolder viewHolder) {
        super.convert(viewHolder);
        LogUtil.w("Form", "tag: " + getTag() + "viewHolder :" + viewHolder);
        viewHolder.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementMidText, getMidText())
                .setText(R.id.elementValue, String.valueOf(getValue() == null ? "" : String.valueOf(getValue())));

        TextView title = viewHolder.getView(R.id.elementTitle);
        TextView midTextView = viewHolder.getView(R.id.elementMidText);
        title.setTextColor(Color.GRAY);
        midTextView.setTextColor(Color.GRAY);

        mEditTextView = viewHolder.getView(R.id.elementValue);
        mEditTextView.setHintTextColor(Color.GRAY);
        mEditTextView.setHint("请添加");
        mEditTextView.setInputType(inputType);
        mEditTextView.setEnabled(!isDisabled());
        // Places the cursor after the text just set from the value.
        mEditTextView.setSelection(mEditTextView.getText().length());

        // A resource id of 0 means no icon; otherwise the icon is drawn at the EditText's left
        // with 10 px padding.
        if (getValueImgId() != 0) {
            mEditTextView.setCompoundDrawablesWithIntrinsicBounds(getValueImgId(), 0, 0, 0);
            mEditTextView.setCompoundDrawablePadding(10);
        }


        // Disposing the earlier subscription keeps only one layout listener per element active
        // across rebinds.
        if (dispose != null) {
            dispose.dispose();
        }

        // 输入金额自动和中间数作减法
        dispose = RxView.layoutChanges(mEditTextView).subscribe(v -> {
            // Empty input is treated as "0" for the comparison and is then stored as "0".
            String edit = mEditTextView.getText().toString();

            if (EmptyUtils.isEmpty(edit)) {
                edit = "0";
            }
            // Strips '+', '-' and ',' so a display text like "+1,200" becomes "1200" before
            // parsing.
            String midText = getMidText();
            if (midText.contains("+")) {
                midText = midText.replace("+", "");
            }
            if (midText.contains("-")) {
                midText = midText.replace("-", "");
            }
            if (midText.contains(",")) {
                midText = midText.replace(",", "");
            }
            float calculationValue;
            try {
                // Only the sign of this difference is used. With mid 1200, input 1500 gives -300
                // and the stored text becomes "1200", while input 800 gives 400 and "800" is kept.
                calculationValue = Float.valueOf(midText) - Float.valueOf(edit);
            } catch (NumberFormatException e) {
                LogUtil.e("Form", e.getLocalizedMessage());
                calculationValue = 0;
            }
            if (calculationValue < 0) {
                // 算出的价格为负数时， 直接显示中间值
                edit = midText;
            }
            setValueText(edit);
        });

    }

    private void setValueText(String text) {

        // A new Handler binds to the calling thread's looper, so setValue runs 100 ms later on
        // that thread rather than inside the layout callback.
        new Handler().postDelayed(() -> {
            LogUtil.i("Form", "text change observable subscribed. tag: " + getTag());
            setValue(stringToValue(text));
        }, 100);
    }

    private T stringToValue(String value) {
        // Without a format the result is null, so elements built by eText store null here.
        if (format == null) {
            LogUtil.w("Form", "will force cast. tag: " + getTag());
            return null;
        } else {
            return format.apply(value);
        }
    }

    @Override
    public boolean requestFocus() {
        if (mEditTextView != null) {
            mEditTextView.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void clearFocus() {
        if (mEditTextView != null) {
            mEditTextView.clearFocus();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dispose != null) {
            dispose.dispose();
        }
    }
}
