/*
 * Radio group element whose value is the chosen RadioModel. Each bind rebuilds the group's buttons
 * from the options: one 60 dp button per option, with a 1 dp divider between buttons. A
 * check-change listener stores the matching option and updates every option's checked flag.
 */
package com.brarato.form.model;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;
import com.brarato.form.model.helpers.RadioModel;
import com.brarato.utils.DensityUtils;

import java.util.List;

public class RadioButtonElement extends Element<RadioModel> {

    /**
     * Must be set before binding, since convert reads its size without a null check. Option IDs
     * become view IDs, so they must be distinct for the listener to tell the buttons apart.
     */
    private List<RadioModel> options;

    private RadioButtonElement(String tag) {
        super(tag, Constant.FORM_RADIO_BUTTON);
        this.setLayoutId(R.layout.form_radio_button_element);
    }

    public static RadioButtonElement createInstance(String tag) {
        return new RadioButtonElement(tag);
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // Does not call Element.convert, so ElementHeight and the hidden collapse are not applied
        // to this row.
        RadioGroup radioGroup = holder.getView(R.id.radioGroup);
        radioGroup.removeAllViews();

        for (int i = 0; i < options.size(); i++) {
            RadioModel option = options.get(i);
            RadioButton button = new RadioButton(getContext());

            button.setId(option.getId());
            button.setChecked(option.isChecked());
            button.setText(option.getTitle());

            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_radio);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }

            button.setCompoundDrawables(null, null, drawable, null);
            button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // An empty StateListDrawable replaces the standard radio circle, and the bg_radio
            // drawable on the end side shows the state instead.
            button.setButtonDrawable(new StateListDrawable());
            button.setTextColor(ContextCompat.getColor(getContext(), R.color.fontDark));

            int buttonHeight = DensityUtils.dip2px(getContext(), 60.0F);
            button.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));
            radioGroup.addView(button);

            // no divider after the last button
            if (i != options.size() - 1) {
                // add line
                View view = new View(getContext());
                int dividerHeight = DensityUtils.dip2px(getContext(), 1.0F);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorFormMasterDivider));
                view.setLayoutParams(params);
                radioGroup.addView(view);
            }

            // Set on every loop pass, each time replacing the same listener; it finds the option
            // by the checked view ID. Example: with IDs 1 and 2, checking 2 stores option 2 as the
            // value and clears option 1's flag.
            radioGroup.setOnCheckedChangeListener((group, checkId) -> {
                for (RadioModel option1 : options) {
                    if (option1.getId() == checkId) {
                        setValue(option1);
                        option1.setChecked(true);
                    } else {
                        option1.setChecked(false);
                    }
                }
            });
        }
    }

    public RadioButtonElement setOptions(List<RadioModel> options) {
        this.options = options;
        return this;
    }
}
