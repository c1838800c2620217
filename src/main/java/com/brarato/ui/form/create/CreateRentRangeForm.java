/*
 * Builds the input form for generating a block of rental rooms. It has a total-floor picker, one
 * on/off switch per floor from the basement up to floor 49, a rooms-per-floor picker, and a tip
 * row after each group. Changing the total-floor picker calls hideAndShowFloor, which finds the
 * floor switches by their "floor_" tags and shows only those up to the chosen count. All rows are
 * collected in one list and handed to the form in a single replaceElements call.
 */
package com.brarato.ui.form.create;

import android.content.Context;

import com.brarato.R;
import com.brarato.form.helper.Form;
import com.brarato.form.model.Element;
import com.brarato.form.model.Header;
import com.brarato.form.model.PickerElement;
import com.brarato.form.model.SwitchElement;

import java.util.ArrayList;
import java.util.List;

public class CreateRentRangeForm  {


    /**
     * 输入页面创建
     * */
    public static void create(Form form) {

        Context context = form.getContext();
        // The list is raw because headers, pickers and switches of different types share it, in
        // display order.
        List baseElements = new ArrayList<>();

        // 总楼层
        final List<Integer> noBldTotalFloor = new ArrayList<>();
        // Options run from 1 to 39. The default of 1 matches the single numbered floor switch that
        // starts visible below.
        for (int i = 1; i < 40; i++) {
            noBldTotalFloor.add(i);
        }
        baseElements.add(Header.blank());
        baseElements.add(
                PickerElement.<Integer>createInstance(ElementTagConstants.ELEMENT_TOTAL_FLOOR)
                        .setOptions(noBldTotalFloor)
                        .setOptionToString(number -> "共" + number + "层")
                        .setValue(noBldTotalFloor.get(0))
                        .valueChange(element -> {
                            // The value is checked before the int cast, because unboxing a null
                            // value would throw.
                            if(element.getValue() != null) {
                                hideAndShowFloor(form, (int)element.getValue());
                            }
                        })
                        .setTitle("总层高")
        );

        baseElements.add(Header.blank());
        int initFloor = 1;
        baseElements.add(SwitchElement.newInstance("floor_0").setTitle("地下室").setValue(false));
        baseElements.add(SwitchElement.newInstance("floor_1").setTitle("1层").setValue(true));
        // Switches floor_2 to floor_49 start switched on but hidden, so only the basement and
        // floor 1 show until a larger total is picked.
        for (int i = initFloor+1; i < 50; i++) {
            baseElements.add(SwitchElement.newInstance("floor_"+i).setTitle(i+"层").setValue(true).hidden(true));
        }
        baseElements.add(
            Header.createInstance(null,16, R.layout.create_house_price_tip)
                .setConfig(((viewHolder, data) -> {
                    viewHolder.setText(R.id.tip, context.getResources().getString(R.string.tip_create_build_floor_button));
                }))
        );

        // 房间数
        final List<Integer> type2Num = new ArrayList<>();
        // Room counts run from 2 to 49, with 2 preselected.
        for (int i = 2; i <= 49; i++) {
            type2Num.add(i);
        }
        baseElements.add(
                PickerElement.<Integer>createInstance(ElementTagConstants.ELEMENT_HOUSE_NUM)
                        .setOptions(type2Num)
                        .setOptionToString(number -> number + "间")
                        .setTitle("每层房间数")
                        .setValue(type2Num.get(0))
        );
        baseElements.add(
            Header.createInstance(null,16, R.layout.create_house_price_tip)
                .setConfig((viewHolder, data) -> {
                    viewHolder.setText(R.id.tip, context.getResources().getString(R.string.tip_create_build_room_num));
                })
        );

        form.replaceElements(baseElements);
    }


    public class ElementTagConstants {
        static final String ELEMENT_TOTAL_FLOOR = "totalFloor";
        static final String ELEMENT_HOUSE_NUM = "houseNum";


    }

    /**
     * Shows floor_1 through floor_total and hides the rest up to floor_49, skipping any tag the
     * form lacks. floor_0, the basement switch, is never touched. For a total of 5, floor_1 to
     * floor_5 are shown and floor_6 to floor_49 are hidden. Because the picker stops at 39,
     * floor_40 and higher stay hidden on this path.
     */
    private static void hideAndShowFloor(Form form, int total) {
        for (int i = 1; i < 50; i++) {
            Element element  = form.getElementByTag("floor_"+i);
            if(element == null) {
                continue;
            }
            if(i<=total) {
                element.hidden(false).evaluateHidden();
            } else {
                element.hidden(true).evaluateHidden();
            }
        }
    }
}
