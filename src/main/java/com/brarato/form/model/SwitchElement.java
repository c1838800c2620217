/*
 * A Boolean form field shown as a titled ToggleButton with a drawable on its right side. convert
 * binds the title, drawable, clickability and checked state, then listens for user toggles and
 * writes them back into the value.
 */
package com.brarato.form.model;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ToggleButton;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

public class SwitchElement extends Element<Boolean> {
    /**
     * Drawable resource id drawn on the toggle; switch_bg unless replaced through setBackground.
     */
    private int background = R.drawable.switch_bg;

    private SwitchElement(String title) {
        super(title, Constant.FORM_TOGGLE_BUTTON);
        this.setLayoutId(R.layout.form_switch_layout);
    }

    public static SwitchElement newInstance(String title) {
        return new SwitchElement(title);
    }


    public SwitchElement setBackground(int resId) {
        this.background = resId;
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.elementTitle, this.getTitle());
        ToggleButton toggleButton = holder.getView(R.id.element_switch);
        Drawable drawable = ContextCompat.getDrawable(this.getContext(), background);
        // setCompoundDrawables draws a drawable only within its bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        toggleButton.setCompoundDrawables(null, null, drawable, null);
        toggleButton.setClickable(!this.isDisabled());
        // The old listener is removed before setChecked, so restoring the stored state on a reused
        // view doesn't fire a stale listener.
        toggleButton.setOnCheckedChangeListener(null);
        // With a null value the button keeps whatever checked state the view already had.
        if (this.getValue() != null) {
            toggleButton.setChecked(this.getValue());
        }
        toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> this.setValue(buttonView.isChecked()));
    }
}
