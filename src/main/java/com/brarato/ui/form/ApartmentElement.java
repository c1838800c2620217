/*
 * Form element for choosing a home layout: counts of bedrooms, living rooms and bathrooms. It
 * starts at 3/1/2 and is shown as text such as "3室 /1厅 /2卫". Tapping it builds a new dialog
 * holding three wheel pickers. Opening the dialog stores the pickers in fields and pre-selects
 * them from the current value. The confirm button maps their positions back through the option
 * lists into a new Apartment. For the server, the value becomes a map with the three counts under
 * fixed keys.
 */
package com.brarato.ui.form;

import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.brarato.R;
import com.brarato.form.Constant;
import com.brarato.form.model.BasePickerElement;
import com.brarato.form.model.helpers.Convert;
import com.brarato.ui.form.model.Apartment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @desc: 户型选择元素
 */

public class ApartmentElement extends BasePickerElement<Apartment> {
    private WheelPicker bedRoomPicker;
    private WheelPicker livingRoomPicker;
    private WheelPicker bathRoomPicker;
    /**
     * Position i holds i+1 bedrooms, which is why showPicker subtracts one when selecting. For
     * example, 3 bedrooms is position 2.
     */
    private List<Integer> bedRoomOption = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30);
    /**
     * Here position equals value, so 0 living rooms is position 0.
     */
    private List<Integer> livingRoomOption = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
    /**
     * The same list instance as livingRoomOption, so bathrooms use the same 0 to 9 range.
     */
    private List<Integer> bathRoomOption = livingRoomOption;

    private static final String ELEMENT_BED_ROOMS = "bedRooms";
    private static final String ELEMENT_LIVING_ROOMS = "livingRooms";
    private static final String ELEMENT_BATH_ROOMS = "bathRooms";

    /**
     * Private constructor; callers use newInstance.
     */
    private ApartmentElement() {
        super("apartment", Constant.FORM_APARTMENT);
        onClick(apartmentElementItem -> showPicker());
        setTitle("户型");
        setNoValueDisplayText("请选择");
        setValue(new Apartment(3, 1, 2));
        setDisplayValue(apartment -> apartment.getBedRooms() + "室 /" + apartment.getLivingRooms() + "厅 /" + apartment.getBathRooms() + "卫");
        // The map is filled in an instance initializer of an anonymous HashMap subclass. A null
        // value yields an empty map.
        setValueToServer(apartmentElementItem -> new HashMap<String, Object>() {
            {
                Apartment apartment = apartmentElementItem.getValue();
                if (apartment != null) {
                    put(ELEMENT_BED_ROOMS, apartment.getBedRooms());
                    put(ELEMENT_LIVING_ROOMS, apartment.getLivingRooms());
                    put(ELEMENT_BATH_ROOMS, apartment.getBathRooms());
                }
            }
        });
    }


    public static ApartmentElement newInstance() {
        return new ApartmentElement();
    }

    private void showPicker() {
        // On confirm, each picker's current position is looked up in its option list. For example,
        // positions 2, 1 and 2 give Apartment(3, 1, 2).
        MaterialDialog bathRoomDialog = new MaterialDialog.Builder(getContext())
                .title("户型")
                .customView(R.layout.apartment_picker_element, true)
                .negativeText("取消")
                .positiveText("确定")
                .onPositive((dialog1, which) ->
                        setValue(new Apartment(
                                bedRoomOption.get(bedRoomPicker.getCurrentItemPosition()),
                                livingRoomOption.get(livingRoomPicker.getCurrentItemPosition()),
                                bathRoomOption.get(bathRoomPicker.getCurrentItemPosition())))
                )
                .build();

        LinearLayout view = (LinearLayout) bathRoomDialog.getCustomView();

        if (view != null) {
            bedRoomPicker = view.findViewById(R.id.wheel_bedRooms);
            livingRoomPicker = view.findViewById(R.id.wheel_livingRooms);
            bathRoomPicker = view.findViewById(R.id.wheel_bathRooms);

            // Non-cyclic wheels stop at the first and last option instead of wrapping around.
            bedRoomPicker.setCyclic(false);
            livingRoomPicker.setCyclic(false);
            bathRoomPicker.setCyclic(false);

            // Pickers show labelled strings in the same order as the option lists, so a picker
            // position indexes the matching option directly.
            bedRoomPicker.setData(convertToStringOptions(bedRoomOption, integer -> integer + "室"));
            livingRoomPicker.setData(convertToStringOptions(livingRoomOption, integer -> integer + "厅"));
            bathRoomPicker.setData(convertToStringOptions(bathRoomOption, integer -> integer + "卫"));
        }
        // Restores the current value onto the wheels, so reopening the dialog starts from the last
        // confirmed choice.
        Apartment value = getValue();
        if (value != null) {
            bedRoomPicker.setSelectedItemPosition(value.getBedRooms() - 1);
            livingRoomPicker.setSelectedItemPosition(value.getLivingRooms());
            bathRoomPicker.setSelectedItemPosition(value.getBathRooms());
        }

        // The dialog is rebuilt on every click, so the picker fields always refer to the wheels of
        // the dialog being shown.
        bathRoomDialog.show();
    }

    /**
     * Converts each option in order. A null converter falls back to toString, so 3 becomes "3".
     */
    private List<String> convertToStringOptions(List<Integer> options,
                                                Convert<Integer, String> convert) {
        List<String> strings = new ArrayList<>();
        for (Integer option : options) {
            String apply = null;
            if (convert == null) {
                apply = option.toString();
            } else {
                apply = convert.apply(option);
            }
            strings.add(apply);
        }
        return strings;
    }


}
