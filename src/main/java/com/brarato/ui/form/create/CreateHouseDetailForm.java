/*
 * Builds the element list for a house or room detail screen and installs it in the given Form,
 * replacing whatever was there. Two flags steer the layout. When value is true, each editable
 * element is disabled, the image selector becomes read-only, and a row is added that opens the
 * rent-price screen. isApartment swaps the address, name and room-type fields for an apartment
 * element. Together with the biz type read from shared preferences, it also decides whether a
 * city, estate, floor and room-number block is added. Elements find each other at runtime by tag,
 * so city, estate, business area and address are linked through valueChange callbacks and hidden
 * predicates that name the tags they depend on.
 */
package com.brarato.ui.form.create;

import android.content.Intent;
import android.os.Bundle;

import com.brarato.R;
import com.brarato.app.enumpackage.HouseBizTypeEnum;
import com.brarato.form.helper.Form;
import com.brarato.form.model.DoublePickerElement;
import com.brarato.form.model.EditElement;
import com.brarato.form.model.Element;
import com.brarato.form.model.Header;
import com.brarato.form.model.MultiPickerElement;
import com.brarato.form.model.PickerElement;
import com.brarato.form.model.TextAreaElement;
import com.brarato.form.model.TextElement;
import com.brarato.form.model.helpers.DoubleValue;
import com.brarato.form.rule.RequiredRule;
import com.brarato.form.rule.Rule;
import com.brarato.modules.house.ui.activity.detail.HouseRentPriceActivity;
import com.brarato.service.api.CompoundService;
import com.brarato.service.entity.litepal.CityData;
import com.brarato.service.entity.litepal.OrientationData;
import com.brarato.service.entity.litepal.RoomTypeData;
import com.brarato.service.entity.response.PreferencesResponse;
import com.brarato.service.manager.UserManager;
import com.brarato.service.model.BaseHttpMethod;
import com.brarato.ui.form.ApartmentElement;
import com.brarato.ui.form.ImagePreviewSelectorElement;
import com.brarato.ui.form.ItemCheckElement;
import com.brarato.ui.form.SearchElement;
import com.brarato.ui.form.model.Compound;
import com.brarato.utils.SharedPreferencesUtils;
import com.brarato.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

public class CreateHouseDetailForm {

    public static void create(Form form, int houseId, int roomId, int bizTypeId, boolean value, boolean isApartment) {
        // Clearing the form first drops the elements from an earlier call before the new list is
        // ready; the full list is installed only at the end.
        form.replaceElements(new ArrayList<Element<?>>());

        List<Element<?>> elements = new ArrayList<>();

        // The stored biz type decides which amenity and feature pickers appear. If it is null,
        // none of the three branches below match, and neither the amenities nor the specials
        // picker is added.
        HouseBizTypeEnum houseBizTypeEnum = (HouseBizTypeEnum) SharedPreferencesUtils.getObject(form.getContext(), "bizTypeEnum");

        //图片
        elements.add(ImagePreviewSelectorElement.createInstance("images").setEditable(!value).setTitle(form.getContext().getString(R.string.btn_image_select)));

        //定价信息入口
        if (value) {
            elements.add(Header.blank());
            // Shown only when value is true: tapping opens HouseRentPriceActivity with houseId,
            // roomId and bizTypeId passed as extras under houseId, roomId and bizType.
            elements.add(ItemCheckElement.createInstance(null).setTitle("定价管理").setValue("修改").onClick(e -> {
                Intent intent = new Intent(form.getContext(), HouseRentPriceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("houseId", houseId);
                bundle.putInt("roomId", roomId);
                bundle.putInt("bizType", bizTypeId);
                intent.putExtras(bundle);
                form.getContext().startActivity(intent);
            }));
        }
        if (!isApartment) {
            elements.add(Header.blank());
            // The address field is disabled whatever value is; the name field is required and
            // editable only when value is false.
            elements.add(EditElement.eText("address").setTitle("地址").disable(true));
            elements.add(EditElement.eText("serialNum").setHint("必填").addRule(RequiredRule.rule("请填写名称")).setTitle("名称").disable(value));
        }
        elements.add(Header.blank());


        if (isApartment) {
            elements.add(ApartmentElement.newInstance().disable(value));
        } else {
            // The options are every RoomTypeData row in the local LitePal database. On submit,
            // only the selected type's id is sent under the roomType tag, and an unselected picker
            // contributes an empty map.
            elements.add(PickerElement.<RoomTypeData>createInstance("roomType")
                    .setOptions(LitePal.findAll(RoomTypeData.class))
                    .setOptionToString(RoomTypeData::getName)
                    .setValueToServer(v -> new HashMap<String, Object>() {{
                        if (v.getValue() != null) {
                            put(v.getTag(), v.getValue().getRoomTypeId());
                        }
                    }})
                    .setTitle("户型").disable(value));
        }
      List<OrientationData> orientationData = LitePal.findAll(OrientationData.class);
      // Same pattern as room type: all locally stored orientations are offered, only orientationId
      // is sent, and nothing is sent when no choice is made.
      elements.add(PickerElement.<OrientationData>createInstance("orientation").setOptions(orientationData).setOptionToString(OrientationData::getName).setNoValueDisplayText("请选择").setTitle("朝向").setValueToServer(v -> new HashMap<String, Object>() {{
            if (v.getValue() != null) {
                put(v.getTag(), v.getValue().getOrientationId());
            }
        }}).disable(value));


        // Area is checked against a minimum of 0, with one message for a too-small value and
        // another for an empty field.
        elements.add(EditElement.eFloat("space").setHint("必填").addRule(Rule.minFloat(0, "面积要大于0", "请填写面积")).setTitle("面积(㎡)").disable(value));

        // Apartments get a titled section header here; other layouts get a blank spacer.
        if (isApartment) {
            elements.add(Header.common("房源"));
        } else {
            elements.add(Header.blank());
        }

        if (HouseBizTypeEnum.HOUSE.equals(houseBizTypeEnum)) {
            List<PreferencesResponse.AptAmenityBean> list = new ArrayList<>();
            // Each preference bean is cloned so the picker holds its own instances rather than the
            // ones kept by UserManager's preference. The filter then offers only beans whose
            // status is 1, and the selection is sent as one string built by
            // StringUtils.arrayToString.
            for (PreferencesResponse.AptAmenityBean aptAmenityBean : UserManager.getInstance().getPreference().getAptAmenity()) {
                list.add(aptAmenityBean.clone());
            }
            elements.add(MultiPickerElement.<PreferencesResponse.AptAmenityBean>createElement("amenities").setOptionFilter(m -> m.getStatus() == 1)
                    .setOptions(list).setTitle("配备").setValueToServer(v -> new HashMap<String, Object>() {{
                        put(v.getTag(), StringUtils.arrayToString(v.getValue()));
                    }}).disable(value));
        } else if (HouseBizTypeEnum.ROOM.equals(houseBizTypeEnum)) {
            // The room and building branches mirror the house branch with their own bean types,
            // and both use the same title.
            List<PreferencesResponse.RoomAmenityBean> list = new ArrayList<>();
            for (PreferencesResponse.RoomAmenityBean roomAmenityBean : UserManager.getInstance().getPreference().getRoomAmenity()) {
                list.add(roomAmenityBean.clone());
            }
            elements.add(MultiPickerElement.<PreferencesResponse.RoomAmenityBean>createElement("amenities").setOptionFilter(m -> m.getStatus() == 1)
                    .setOptions(list).setTitle("房间配备").setValueToServer(v -> new HashMap<String, Object>() {{
                        put(v.getTag(), StringUtils.arrayToString(v.getValue()));
                    }}).disable(value));
        } else if (HouseBizTypeEnum.BUILDING.equals(houseBizTypeEnum)) {
            List<PreferencesResponse.BldAmenityBean> list = new ArrayList<>();
            for (PreferencesResponse.BldAmenityBean bldAmenityBean : UserManager.getInstance().getPreference().getBldAmenity()) {
                list.add(bldAmenityBean.clone());
            }
            elements.add(MultiPickerElement.<PreferencesResponse.BldAmenityBean>createElement("amenities").setOptionFilter(m -> m.getStatus() == 1)
                    .setOptions(list).setTitle("房间配备").setValueToServer(v -> new HashMap<String, Object>() {{
                        put(v.getTag(), StringUtils.arrayToString(v.getValue()));
                    }}).disable(value));
        }

        if (HouseBizTypeEnum.HOUSE.equals(houseBizTypeEnum)) {
            // Features follow the same biz-type split and the same clone, filter and serialize
            // steps as amenities, and are sent under the specials tag.
            List<PreferencesResponse.AptFeatureBean> list = new ArrayList<>();
            for (PreferencesResponse.AptFeatureBean preferenceBean : UserManager.getInstance().getPreference().getAptFeature()) {
                list.add(preferenceBean.clone());
            }
            elements.add(MultiPickerElement.<PreferencesResponse.AptFeatureBean>createElement("specials").setOptionFilter(m -> m.getStatus() == 1)
                    .setOptions(list).setTitle("特色").setValueToServer(v -> new HashMap<String, Object>() {{
                        put(v.getTag(), StringUtils.arrayToString(v.getValue()));
                    }}).disable(value));
        } else if (HouseBizTypeEnum.ROOM.equals(houseBizTypeEnum)) {
            List<PreferencesResponse.RoomFeatureBean> list = new ArrayList<>();
            for (PreferencesResponse.RoomFeatureBean preferenceBean : UserManager.getInstance().getPreference().getRoomFeature()) {
                list.add(preferenceBean.clone());
            }
            elements.add(MultiPickerElement.<PreferencesResponse.RoomFeatureBean>createElement("specials").setOptionFilter(m -> m.getStatus() == 1)
                    .setOptions(list).setTitle("特色").setValueToServer(v -> new HashMap<String, Object>() {{
                        put(v.getTag(), StringUtils.arrayToString(v.getValue()));
                    }}).disable(value));
        } else if (HouseBizTypeEnum.BUILDING.equals(houseBizTypeEnum)) {
            List<PreferencesResponse.BldFeatureBean> list = new ArrayList<>();
            for (PreferencesResponse.BldFeatureBean preferenceBean : UserManager.getInstance().getPreference().getBldFeature()) {
                list.add(preferenceBean.clone());
            }
            elements.add(MultiPickerElement.<PreferencesResponse.BldFeatureBean>createElement("specials").setOptionFilter(m -> m.getStatus() == 1)
                    .setOptions(list).setTitle("特色").setValueToServer(v -> new HashMap<String, Object>() {{
                        put(v.getTag(), StringUtils.arrayToString(v.getValue()));
                    }}).disable(value));
        }

        elements.add(Header.common("描述"));

        elements.add(TextAreaElement.createInstance("description").setHint("补充说明写在这里吧！想怎么写都行，有房，任性！").disable(value));

        // The address block appears only for apartments. Within that, it appears either when value
        // is true or when the biz type is anything other than BUILDING, null included.
        if (isApartment && (value
                || !HouseBizTypeEnum.BUILDING.equals(houseBizTypeEnum))) {

            elements.add(Header.common("地址"));
            List<CityData> cityList = LitePal.findAll(CityData.class);
            // Starts at UserManager's default city and is always disabled. The selected city's id
            // is sent under cityId, and the estate search and visibility below read this element
            // by tag.
            elements.add(PickerElement.<CityData>createInstance("cityId")
                    .setOptions(cityList)
                    .setOptionToString(CityData::getChName)
                    .setDisplayValue(CityData::getChName)
                    .setValue(UserManager.getDefaultCity())
                    .setValueToServer(v -> new HashMap<String, Object>() {{
                        //网络请求参数
                        if (v.getValue() != null) {
                            put(v.getTag(), v.getValue().getCityId());
                        }
                    }})
                    .valueChange((Element<CityData> e) -> {
                        // 城市改变后清空已选小区
                        Form pForm = e.getForm();
                        // A city change clears the chosen estate, but only while this element is
                        // enabled. A form without an estate element raises AssertionError.
                        if (pForm != null) {
                            SearchElement<Compound> searchElement = (SearchElement<Compound>) pForm.getElementByTag("estate");
                            if (searchElement == null){
                                throw new AssertionError("Compound Element is Null");
                            }
                            if (!e.isDisabled()) {
                                searchElement.setValue(null);
                            }
                        }
                    })
                    .addRule(Rule.required("请选择城市"))
                    .setTitle("城市").disable(true));
            elements.add(SearchElement.<Compound>newInstance("estate")
                    .setResponseItemToString(Compound::getName)
                    .setFlatMapSearchKey(search -> {
                        // Reads the city from the outer form on each search. With no city selected
                        // it returns null instead of a search call; otherwise it queries
                        // CompoundService with the city id and the typed text.
                        PickerElement pickerElement = (PickerElement) form.getElementByTag("cityId");
                        if (pickerElement != null
                                && pickerElement.getValue() != null) {
                            return BaseHttpMethod.getInstance().create(CompoundService.class)
                                    .search(((CityData) pickerElement.getValue()).getCityId(), search);
                        }
                        return null;
                    })
                    .hidden(f -> {
                        // Hidden until a city is chosen; the extra argument names cityId as the
                        // element this visibility depends on.
                        return f.getElementByTag("cityId").getValue() == null;
                    },"cityId")
                    .valueChange(e -> {
                        // 选中小区后填入商圈和地址
                        Compound value1 = e.getValue();
                        if (value1 != null) {
                            Form pForm = e.getForm();
                            if (pForm != null) {
                                // Picking an estate writes town and district, separated by a
                                // space, into the business-area field, and the estate's address
                                // into the address field. The address is written only when the
                                // business-area element exists, because that lookup is nested
                                // inside the first check.
                                TextElement text = (TextElement) pForm.getElementByTag("ELEMENT_BUSINESS");
                                if (text != null) {
                                    text.setValue(value1.getTownName() + " " + value1.getDistrictName());
                                    TextElement textElement = (TextElement) pForm.getElementByTag("ELEMENT_ADDRESS");
                                    if (textElement != null) {
                                        textElement.setValue(value1.getAddress());
                                    }
                                }
                            }
                        }
                    })
                    .setDisplayValue(Compound::getName)
                    .setTitle("小区").setNoValueDisplayText("请选择")
                    .addRule(Rule.required("请选择小区"))
                    .disable(value));
            elements.add(TextElement.createInstance("ELEMENT_BUSINESS")
                    .setTitle("商圈").disable(true)
                    .hidden(f -> {
                        // Both read-only text fields stay hidden until an estate is chosen, and
                        // each lists estate as its dependency.
                        return f.getElementByTag("estate").getValue() == null;
                    }, "estate").disable(value));
            elements.add(TextElement.createInstance("ELEMENT_ADDRESS")
                    .setTitle("地址")
                    .hidden(f -> {
                        return f.getElementByTag("estate").getValue() == null;
                    }, "estate")
                    .disable(true).disable(value));

            // Left-hand options are floors 1 to 50; the right-hand list starts as 1 to 5.
            List<Integer> floors = new ArrayList<>();
            for (int i = 1; i <= 50; i++) {
                floors.add(i);
            }

            elements.add(DoublePickerElement.<Integer, Integer>createInstance("ELEMENT_FLOOR", floors)
                    .setLeftOptionToString(item -> "第" + String.valueOf(item) + "楼")
                    .setRightOptionToString(item -> "共" + String.valueOf(item) + "层")
                    .setRightData(Arrays.asList(1, 2, 3, 4, 5))
                    .onLeftSelected(element -> {
                        // Selecting a floor replaces the total-floor choices with 20 values
                        // starting at that floor. For example, floor 7 gives 7 to 26, so after a
                        // selection the offered total is never below the chosen floor.
                        Integer left = element.getLeftValue();
                        List<Integer> integers = new ArrayList<>();
                        for (int i = left; i < left + 20; i++) {
                            integers.add(i);
                        }
                        element.setRightData(integers);
                    })


                    .setValueToServer(v -> new HashMap<String, Object>() {{
                        // The pair is split into two request fields, floor from the left value and
                        // totalFloor from the right; nothing is sent when no pair is chosen.
                        if (v.getValue() != null) {
                            put("floor", ((DoubleValue) v.getValue()).getL());
                            put("totalFloor", ((DoubleValue) v.getValue()).getR());
                        }
                    }}).setDisplayValue(value1 -> value1.getL() + "层/共" + value1.getR() + "层")
                    .setNoValueDisplayText("请选择").addRule(Rule.required("请选择楼层")).setTitle("楼层")
                    .disable(value));
            elements.add(EditElement.eText("building").setHint("选填").setTitle("号/座/栋").disable(value));
            // Building is optional, while the room number is required.
            elements.add(EditElement.eText("room").setHint("必填").addRule(Rule.required("请填写房间号")).setTitle("房间号").disable(value));
        }
        // The finished list goes into the form in one call, which is when the tag lookups between
        // these elements can first find each other.
        form.replaceElements(elements);
    }
}
