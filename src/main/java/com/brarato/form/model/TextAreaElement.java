/*
 * A multi-line String field bound to an EditText. convert restores the text, hint, length limit
 * and disabled styling, and subscribes to focus changes so the text is copied into the value when
 * the field loses focus. The stored view lets requestFocus and clearFocus act on it, and onDestroy
 * disposes the focus subscription.
 */
package com.brarato.form.model;

import android.graphics.Color;
import android.text.InputFilter;
import android.widget.EditText;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.brarato.form.R;

import io.reactivex.disposables.Disposable;

public class TextAreaElement extends Element<String> {
    private Disposable disposable;
    private String hint;
    /**
     * EditText from the last convert; it stays null until the first bind, and until then
     * requestFocus returns false.
     */
    private EditText textArea;
    /**
     * -1 means no custom colour. Since -1 is also the int for opaque white, setting white has no
     * effect.
     */
    private int textColor = -1;
    /**
     * Zero or less adds no length filter.
     */
    private int maxLength;

    private TextAreaElement(String title) {
        super(title, Constant.FORM_TEXT_AREA);
        this.setLayoutId(R.layout.form_text_area);
    }

    public static TextAreaElement createInstance(String title) {
        return new TextAreaElement(title);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        this.textArea = holder.getView(R.id.text_area);
        this.textArea.setText(getValue());
        this.textArea.setHint(hint);
        if (maxLength > 0) {
            this.textArea.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }
        if (this.isDisabled()) {
            this.textArea.setFocusable(false);
            this.textArea.setFocusableInTouchMode(false);
            this.textArea.setTextColor(Color.GRAY);
        } else {
            this.textArea.setFocusable(true);
            this.textArea.setFocusableInTouchMode(true);
            this.textArea.setTextColor(Color.BLACK);
        }

        //更新焦点变化监听，失去焦点时保存输入
        if (disposable != null) {
            // The previous subscription is disposed, so a rebound row keeps only one focus
            // listener.
            disposable.dispose();
        }
        // skipInitialValue drops the focus state emitted at subscription time, so only real focus
        // changes arrive.
        disposable = RxView.focusChanges(this.textArea).skipInitialValue()
                .subscribe(hasFocus -> {
                    if (!hasFocus) {
                        // The value is updated only on blur; text typed while the field still has
                        // focus is not yet in the value.
                        setValue(this.textArea.getText().toString());
                    }
                });
        if (this.isDisabled()) {
            this.textArea.setHint("");
            if (this.getValue() == null || this.getValue().equals("")) {
                // The placeholder goes only into the view; the value itself stays null or empty.
                this.textArea.setText("未填写");
            }
        }

        // Applied last, so a custom colour overrides the gray or black chosen above.
        if (-1 != textColor) {
            this.textArea.setTextColor(textColor);
        }
    }

    public TextAreaElement setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public TextAreaElement setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public TextAreaElement setTextColor(int textColor){
        this.textColor = textColor;
        return this;
    }

    @Override
    public boolean requestFocus() {
        if (this.textArea != null) {
            this.textArea.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void clearFocus() {
        if(this.textArea != null) {
            this.textArea.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.disposable != null) {
            this.disposable.dispose();
        }
    }
}
