/*
 * Holds a pair of values chosen from two option lists in a bottom-dialog picker and stores the
 * pair as the element's value. Each click builds a new DoublePicker from the current lists,
 * converts them to strings, restores the positions of the stored pair, and shows the picker. This
 * element serves as both the confirm callback and the column callback. Left-column selections are
 * published so subscribers can load a matching right list through setRightData while the dialog is
 * open. The doublePicker field is shared state: the setters and getLeftValue act on the live
 * dialog only while that field is set.
 */
package com.brarato.form.model;

import com.brarato.dialog.bottom_dialog.picker.DoublePicker;
import com.brarato.dialog.bottom_dialog.picker.PickerDialog;
import com.brarato.form.Constant;
import com.brarato.form.model.helpers.Convert;
import com.brarato.form.model.helpers.DoubleValue;
import com.brarato.utils.LogUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class DoublePickerElement<Left, Right> extends BasePickerElement<DoubleValue<Left, Right>>
        implements PickerDialog.ClickSureCallback, DoublePicker.PickerCallback {
    private List<Left> mLeftData;
    private List<Right> mRightData;

    /**
     * Emits this element when the dialog opens and on every left-column selection, so a subscriber
     * can read getLeftValue and supply the right options that match it.
     */
    private PublishSubject<DoublePickerElement<Left, Right>> onLeftSelectSubject
            = PublishSubject.create();

    /**
     * Emits the confirmed left value only when a value is already stored and its left part is not
     * equal to the newly confirmed one.
     */
    private PublishSubject<Left> leftValueChangedSubject = PublishSubject.create();

    private DoublePicker doublePicker;
    private Convert<Left, String> leftOptionToString;
    private Convert<Right, String> rightOptionToString;

    private DoublePickerElement(String title, List<Left> leftOptions) {
        super(title, Constant.FORM_PICKER_DOUBLE);
        mLeftData = leftOptions;
        onClick(view -> showDoublePicker());
    }

    public static <L, U> DoublePickerElement<L, U> createInstance(String title, List<L> leftOptions) {
        return new DoublePickerElement<>(title, leftOptions);
    }

    public DoublePickerElement<Left, Right> setLeftData(List<Left> mLeftData) {
        this.mLeftData = mLeftData;
        if (doublePicker != null) {
            doublePicker.setLeftData(convertToStringOptions(mLeftData, leftOptionToString));
        }
        return this;
    }

    public DoublePickerElement<Left, Right> setRightData(List<Right> mRightData) {
        this.mRightData = mRightData;
        if (doublePicker != null) {
            doublePicker.setRightData(convertToStringOptions(mRightData, rightOptionToString));
        }
        return this;
    }

    public List<Right> getRightData() {
        return mRightData;
    }

    public Convert<Right, String> getRightOptionToString() {
        return rightOptionToString;
    }

    /**
     * Resolves by position, not by stored value: it returns the option at the picker's selected
     * left index. It is null before the dialog is first shown and after onDestroy.
     */
    public Left getLeftValue() {
        if (doublePicker == null || mLeftData == null)
            return null;
        return mLeftData.get(doublePicker.getSelectedLeftPosition());
    }

    /**
     * Unlike the right-side setter, this does not push labels to an open picker; the converter is
     * used when showDoublePicker next builds the dialog.
     */
    public DoublePickerElement<Left, Right> setLeftOptionToString(Convert<Left, String> convert) {
        this.leftOptionToString = convert;
        return this;
    }

    public DoublePickerElement<Left, Right> setRightOptionToString(Convert<Right, String> convert) {
        this.rightOptionToString = convert;
        if (doublePicker != null) {
            doublePicker.setRightData(convertToStringOptions(mRightData, rightOptionToString));
        }

        return this;
    }

    public DoublePickerElement<Left, Right> onLeftSelected(Consumer<? super DoublePickerElement<Left, Right>> consumer) {
        onLeftSelectSubject.subscribe(consumer);
        return this;
    }

    public DoublePickerElement<Left, Right> onLeftChanged(Consumer<? super Left> consumer) {
        leftValueChangedSubject.subscribe(consumer);
        return this;
    }

    @Override
    public String getDisplayValue() {
        return super.getDisplayValue();
    }

    /**
     * Positions are set after show(). For example, if the stored left equals mLeftData element 2,
     * the left column moves to index 2. A left or right value that cannot be found is logged and
     * that column keeps its default. With no stored value, only the right column is set to 0. The
     * final emission lets subscribers fill the right list for the initial left selection.
     */
    private void showDoublePicker() {
        doublePicker = new DoublePicker(getContext(), convertToStringOptions(mLeftData, leftOptionToString),
                convertToStringOptions(mRightData, rightOptionToString), this, this);
        doublePicker.show();
        if (getValue() != null) {
            Integer leftPos = mLeftData.indexOf(getValue().getL());
            if (leftPos != -1) {
                doublePicker.setSelectedLeftPosition(leftPos);
            } else {
                LogUtil.w("left value not found. tag: " + getTag() + "value: " + getValue());
            }
            // The right list may not be loaded yet; a null list is handled like a value that was
            // not found.
            Integer rightPos = mRightData == null ? -1 : mRightData.indexOf(getValue().getR());
            if (rightPos != -1) {
                doublePicker.setSelectedRightPosition(rightPos);
            } else {
                LogUtil.w("right value not found. tag: " + getTag() + "value: " + getValue());
            }
        } else {
            doublePicker.setSelectedRightPosition(0);
        }
        onLeftSelectSubject.onNext(this);
    }

    /**
     * A null list yields an empty list. Without a formatter each option's toString is used, so [1,
     * 2] becomes ["1", "2"].
     */
    private <T> List<String> convertToStringOptions(List<T> data, Convert<T, String> formatter) {
        List<String> out = new ArrayList<>();
        if (data == null) {
            return out;
        }
        for (T o : data) {
            out.add(formatter == null ? o.toString() : formatter.apply(o));
        }
        return out;
    }

    @Override
    public void onLeftSelected(int position) {
        onLeftSelectSubject.onNext(this);
    }

    @Override
    public void onRightSelected(int position) {

    }

    /**
     * The left-change event is sent before the right position is checked. A right position of -1
     * returns early, which keeps the dialog open and leaves the stored value unchanged. Otherwise
     * the left option and the selected right option are stored as the value and the dialog is
     * dismissed.
     */
    @Override
    public void onClickSureCallback() {
        Left left = getLeftValue();
        if (getValue() != null && !getValue().getL().equals(left)) {
            leftValueChangedSubject.onNext(left);
        }

        if(doublePicker.getSelectedRightPosition() == -1){
            return;
        }

        setValue(DoubleValue.fromLR(left, mRightData.get(doublePicker.getSelectedRightPosition())));
        doublePicker.dismiss();
    }

    /**
     * The picker is dismissed and the field is dropped so the dialog does not outlive the element;
     * after this, getLeftValue returns null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (doublePicker != null) {
            doublePicker.dismiss();
            doublePicker = null;
        }
    }
}
