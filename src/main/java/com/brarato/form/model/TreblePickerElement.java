/*
 * A three-column cascading picker field that stores a TripleValue. A click builds a TreblePicker
 * from the three lists turned into strings, then selects the positions of the current value. It
 * also emits on the left and center subjects, so subscribers can load dependent data through
 * setCenterData and setRightData, which push the new lists into the open picker. Changing the left
 * column resets center and right to their first entries, and changing the center resets right.
 * Confirming reads the three positions and stores them as the value.
 */
package com.brarato.form.model;

import com.brarato.dialog.bottom_dialog.picker.PickerDialog;
import com.brarato.dialog.bottom_dialog.picker.TreblePicker;
import com.brarato.form.Constant;
import com.brarato.form.model.helpers.Convert;
import com.brarato.form.model.helpers.TripleValue;
import com.brarato.utils.LogUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class TreblePickerElement<Left, Center, Right> extends BasePickerElement<TripleValue<Left, Center, Right>> implements PickerDialog.ClickSureCallback, TreblePicker.PickerCallback {

    /**
     * Picker currently shown; null before the first click and after onDestroy, and rebuilt on
     * every click.
     */
    private TreblePicker treblePicker;
    /**
     * Both subjects emit the element itself, so handlers query getLeftValue or getCenterValue.
     * Only subscribers present at emission time receive an event.
     */
    private final PublishSubject<TreblePickerElement<Left, Center, Right>> onLeftSelectSubject = PublishSubject.create();
    private final PublishSubject<TreblePickerElement<Left, Center, Right>> onCenterSelectSubject = PublishSubject.create();

    private List<Left> mLeftData;
    private List<Center> mCenterData;
    private List<Right> mRightData;

    /**
     * Label converters per column; a null converter falls back to toString.
     */
    private Convert<Left, String> leftOptionToString;
    private Convert<Center, String> centerOptionToString;
    private Convert<Right, String> rightOptionToString;

    private TreblePickerElement(String title, List<Left> mLeftData) {
        super(title, Constant.FORM_PICKER_DOUBLE);
        this.mLeftData = mLeftData;
        this.onClick(v -> showTriplePicker());
    }

    public static <L, C, R> TreblePickerElement<L, C, R> createInstance(String title, List<L> leftData) {
        return new TreblePickerElement<>(title, leftData);
    }

    /**
     * While a picker is open the center column is refreshed at once; otherwise the list is used
     * the next time the picker is shown.
     */
    public TreblePickerElement<Left, Center, Right> setCenterData(List<Center> centerData) {
        this.mCenterData = centerData;
        if (treblePicker != null) {
            treblePicker.setCenterData(convertToStringOptions(centerData, this.centerOptionToString));
        }
        return this;
    }

    public TreblePickerElement<Left, Center, Right> setRightData(List<Right> rightData) {
        this.mRightData = rightData;
        if (treblePicker != null) {
            treblePicker.setRightData(convertToStringOptions(rightData, this.rightOptionToString));
        }
        return this;
    }

    public Left getLeftValue() {
        if (treblePicker != null && mLeftData != null) {
            // The selected left position must be a valid index into mLeftData; List.get throws for
            // -1 or an out-of-range position.
            return mLeftData.get(treblePicker.getSelectedLeftPosition());
        } else {
            return null;
        }
    }

    public Center getCenterValue() {
        if (treblePicker != null &&  mCenterData != null) {
            return mCenterData.get(treblePicker.getSelectedCenterPosition());
        } else {
            return null;
        }
    }


    /**
     * Used only when the picker is next built; an open picker keeps its current left labels.
     */
    public TreblePickerElement<Left, Center, Right> setLeftOptionToString(Convert<Left, String> leftOptionToString) {
        this.leftOptionToString = leftOptionToString;
        return this;
    }


    /**
     * Used only when the picker is next built; unlike setCenterData it does not refresh an open
     * picker.
     */
    public TreblePickerElement<Left, Center, Right> setCenterOptionToString(Convert<Center, String> centerOptionToString) {
        this.centerOptionToString = centerOptionToString;
        return this;
    }

    public TreblePickerElement<Left, Center, Right> setRightOptionToString(Convert<Right, String> rightOptionToString) {
        this.rightOptionToString = rightOptionToString;
        if (treblePicker != null) {
            // Relabels the open right column with the new converter.
            treblePicker.setRightData(convertToStringOptions(mRightData, this.rightOptionToString));
        }
        return this;
    }

    public TreblePickerElement<Left, Center, Right> onLeftSelected(Consumer<? super TreblePickerElement<Left, Center, Right>> consumer) {
        // Each call adds another subscriber, and all of them receive every emission.
        onLeftSelectSubject.subscribe(consumer);
        return this;
    }

    public TreblePickerElement<Left, Center, Right> onCenterSelected(Consumer<? super TreblePickerElement<Left, Center, Right>> consumer) {
        onCenterSelectSubject.subscribe(consumer);
        return this;
    }

    @Override
    public String getDisplayValue() {
        return super.getDisplayValue();
    }


    private void showTriplePicker() {
        // The element is passed as both the confirm callback and the selection callback.
        this.treblePicker = new TreblePicker(getContext(),
                convertToStringOptions(mLeftData, this.leftOptionToString),
                convertToStringOptions(mCenterData, this.centerOptionToString),
                convertToStringOptions(mRightData, this.rightOptionToString),
                this,
                this);

        treblePicker.show();

        if (this.getValue() != null) {
            // indexOf matches with equals. A part of the value that isn't found only logs a
            // warning and leaves that column at the picker's own default.
            Integer leftIndex = mLeftData == null ? -1 : mLeftData.indexOf(getValue().getL());
            if (leftIndex != -1) {
                treblePicker.setSelectedLeftPosition(leftIndex);
            }
            else{
                LogUtil.w("left value not found. tag: " + getTag() + "value: " + getValue());
            }

            Integer centerIndex = mCenterData == null ? -1 : mCenterData.indexOf(getValue().getC());
            if(centerIndex != -1){
                treblePicker.setSelectedCenterPosition(centerIndex);
            }
            else{
                LogUtil.w("center value not found. tag: " + getTag() + "value: " + getValue());
            }

            Integer rightIndex = mRightData == null ? -1 : mRightData.indexOf(getValue().getR());
            if(rightIndex != -1){
                treblePicker.setSelectedRightPosition(rightIndex);
            }
            else{
                LogUtil.w("right value not found. tag: " + getTag() + "value: " + getValue());
            }
        }
        else{
            // With no value the left column starts at its first entry.
            treblePicker.setSelectedLeftPosition(0);
        }
        // Emitted after the positions are set, so handlers can read the current selection and load
        // the dependent columns.
        onLeftSelectSubject.onNext(this);
        onCenterSelectSubject.onNext(this);
    }


    /**
     * A null list gives an empty option list. Without a converter each element's toString is used,
     * so a null element then throws.
     */
    private <T> List<String> convertToStringOptions(List<T> origin, Convert<T, String> converter) {
        List<String> options = new ArrayList<>();
        if (origin == null) {
            return options;
        }
        for (T o : origin) {
            if (converter == null) {
                options.add(o.toString());
            } else {
                options.add(converter.apply(o));
            }
        }
        return options;
    }

    @Override
    public void onClickSureCallback() {
        Left leftData = getLeftValue();
        // -1 means nothing is selected in that column; confirming then stores nothing and the
        // dialog stays open.
        if (treblePicker.getSelectedCenterPosition() == -1) {
            return;
        }
        Center centerData = mCenterData.get(treblePicker.getSelectedCenterPosition());
        if (treblePicker.getSelectedRightPosition() == -1) {
            return;
        }

        // The picker is dismissed only after the value has been stored.
        setValue(TripleValue.fromLCR(leftData, centerData, mRightData.get(treblePicker.getSelectedRightPosition())));
        treblePicker.dismiss();
    }

    @Override
    public void onLeftSelected(int index) {
        // Center and right are reset before emitting, so handlers that read getCenterValue see
        // index 0 of the center list held at that moment.
        this.treblePicker.setSelectedCenterPosition(0);
        this.treblePicker.setSelectedRightPosition(0);
        onLeftSelectSubject.onNext(this);
        onCenterSelectSubject.onNext(this);
    }

    @Override
    public void onCenterSelected(int index) {
        // Right is reset before notifying center subscribers, who typically replace the right
        // data.
        this.treblePicker.setSelectedRightPosition(0);
        onCenterSelectSubject.onNext(this);
    }

    @Override
    public void onRightSelected(int index) {
        //do nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The open dialog is dismissed and the reference cleared, so getLeftValue and
        // getCenterValue return null afterwards.
        if (this.treblePicker != null) {
            this.treblePicker.dismiss();
            this.treblePicker = null;
        }
    }
}
