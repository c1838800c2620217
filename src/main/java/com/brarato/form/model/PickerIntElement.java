/*
 * Integer picker whose options come from a numeric range.
 */
package com.brarato.form.model;

import java.util.ArrayList;
import java.util.List;

public class PickerIntElement extends PickerElement<Integer> {

    private PickerIntElement(String tag) {
        super(tag);
    }

    public static PickerIntElement createElement(String tag) {
        return new PickerIntElement(tag);
    }

    /**
     * Counts from 1 up to range inclusive in steps of step, so step must be positive. Example:
     * range 10 and step 3 give 1, 4, 7, 10.
     */
    public PickerIntElement setRange(int range, int step) {
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= range; i += step) {
            list.add(i);
        }
        setOptions(list);
        return this;
    }
}
