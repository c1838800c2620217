/*
 * Single-choice element that opens a bottom SinglePicker on click, listing each option's label. On
 * confirm it stores the option at the picker's current position, and it serves as its own confirm
 * and selection callback. The label converter also drives the display text when a value is set.
 */
package com.brarato.form.model;

import com.brarato.dialog.bottom_dialog.picker.PickerDialog;
import com.brarato.dialog.bottom_dialog.picker.SinglePicker;
import com.brarato.form.Constant;
import com.brarato.form.model.helpers.Convert;
import com.brarato.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PickerElement<T> extends BasePickerElement<T> implements PickerDialog.ClickSureCallback, SinglePicker.PickerCallback {

    private List<T> mOptions;
    private SinglePicker singlePicker;
    private Convert<T, String> optionToString;

    public PickerElement(String tag) {
        super(tag, Constant.FORM_PICKER_SINGLE);
        onClick((ele) -> showPicker());
    }

    public static <S> PickerElement<S> createInstance(String tag) {
        return new PickerElement<>(tag);
    }

    public PickerElement<T> setOptions(List<T> options) {
        this.mOptions = options;
        return this;
    }

    public PickerElement<T> setOptionToString(Convert<T, String> optionToString) {
        this.optionToString = optionToString;
        return this;
    }

    private void showPicker() {
        // Shows a toast instead when there are no options. Labels come from optionToString or
        // toString in option order, so picker positions match mOptions indexes. The initial
        // selection is the value's indexOf, which is -1 when the value is null or absent.
        if (mOptions == null) {
            ToastUtils.showShort(getContext(), "无选项");
            return;
        }

        List<String> szSet = new ArrayList<>();
        for (T t : mOptions) {
            String option = optionToString == null ? t.toString() : optionToString.apply(t);
            szSet.add(option);
        }

        singlePicker = new SinglePicker(getContext(), szSet, this, this);
        singlePicker.show();
        singlePicker.setSelectedPosition(mOptions.indexOf(this.getValue()));
    }

    @Override
    public String getDisplayValue() {
        //这句话代码不够严谨，如果忘记添加 optionToString，虽然getDisplayValue，但是显示的不对
        if (this.getValue() != null && optionToString != null) {
            return optionToString.apply(getValue());
        }
        return super.getDisplayValue();
    }

    @Override
    public void onClickSureCallback() {
        // Maps the picker position back to mOptions by index, which relies on the labels having
        // been built in the same order.
        setValue(mOptions.get(singlePicker.getCurrentPosition()));
        singlePicker.dismiss();
    }

    @Override
    public void onPickerSelected(int position) {

    }

    @Override
    public void onDestroy() {
        // Also dismisses any open picker and drops the reference to it.
        super.onDestroy();
        if (singlePicker != null) {
            singlePicker.dismiss();
            singlePicker = null;
        }
    }
}
