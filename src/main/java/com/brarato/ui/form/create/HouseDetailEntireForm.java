/*
 * Builds a listing detail form whose amenity and feature options come from the apartment (Apt)
 * preference lists, with images, orientation, area, description and a full address block. Unlike
 * the building form, the address block is always present. Its city picker is always disabled,
 * while compound, floor, building and room are editable only when isEdit is false. Choosing a
 * compound fills the business-area and address text rows, and picking a floor narrows the
 * total-floor column to that floor and above. Callbacks find sibling elements by tag when they
 * fire, so "cityId", "estate", "ELEMENT_BUSINESS" and "ELEMENT_ADDRESS" must stay matched.
 */
package com.brarato.ui.form.create;

import android.content.Intent;
import android.os.Bundle;

import com.brarato.R;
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
import com.brarato.form.rule.Rule;
import com.brarato.modules.house.ui.activity.detail.HouseRentPriceActivity;
import com.brarato.service.api.CompoundService;
import com.brarato.service.entity.litepal.CityData;
import com.brarato.service.entity.litepal.OrientationData;
import com.brarato.service.entity.response.PreferencesResponse;
import com.brarato.service.manager.UserManager;
import com.brarato.service.model.BaseHttpMethod;
import com.brarato.ui.form.ApartmentElement;
import com.brarato.ui.form.ImagePreviewSelectorElement;
import com.brarato.ui.form.ItemCheckElement;
import com.brarato.ui.form.SearchElement;
import com.brarato.ui.form.model.Compound;
import com.brarato.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

public class HouseDetailEntireForm {

    /**
     *@param roomId {@param houseId} {@param bizType} 定价管理 设定定价使用
     * @param isEdit 是否编辑状态
     * @param form 表单
     * */
    public static void create(Form form, int houseId, int roomId, int bizType, boolean isEdit) {
        // Existing elements are dropped first; the new list is installed only at the end.
        form.replaceElements(new ArrayList<>());

        List elements = new ArrayList<>();

        elements.add(
            // 图片选择器
            ImagePreviewSelectorElement.createInstance("images")
                .setEditable(!isEdit)
                .setTitle(form.getContext().getString(R.string.btn_image_select))
        );
        // The pricing row appears only when the form is in edit state and the user holds
        // "SPACE_E".
        if (isEdit && UserManager.getInstance().hasPermission("SPACE_E")) {
            elements.add(Header.blank());
            elements.add(ItemCheckElement.createInstance(null)
                .setTitle("定价管理")
                .setValue("修改")
                .onClick(baseElement -> {
                    // The captured houseId, roomId and bizType go to the pricing screen as extras.
                    Intent intent = new Intent(form.getContext(), HouseRentPriceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("houseId", houseId);
                    bundle.putInt("roomId", roomId);
                    bundle.putInt("bizType", bizType);
                    intent.putExtras(bundle);
                    form.getContext().startActivity(intent);
                })
            );

        }


        elements.add(Header.blank());

        elements.add(ApartmentElement.newInstance().disable(isEdit));
        // 朝向
        List<OrientationData> orientationData = LitePal.findAll(OrientationData.class);
        elements.add(PickerElement.<OrientationData>createInstance("orientation")
            .setOptions(orientationData)
            .setOptionToString(OrientationData::getName)
            .setNoValueDisplayText("请选择")
            .setTitle("朝向")
            .setValueToServer(e -> new HashMap<String, Object>() {{
                // The map gains tag → orientationId only when a value is picked, so an empty
                // picker adds no key.
                if (e.getValue() != null) {
                    put(e.getTag(), e.getValue().getOrientationId());

                }
            }})
            .disable(isEdit)
        );

        // 面积
        elements.add(EditElement.eFloat("space")
            .setHint("必填")
            .addRule(Rule.minFloat(0f, "面积要大于0", "请填写面积"))
            .setTitle("面积(㎡)")
            .disable(isEdit)
        );

        elements.add(Header.blank());

        // 配备、设备
        List<PreferencesResponse.AptAmenityBean> tagItems = new ArrayList<>();
        // The options are clone() results of the apartment amenity beans, not the preference
        // objects themselves.
        for (PreferencesResponse.AptAmenityBean itemData : UserManager.getInstance().getPreference().getAptAmenity()) {
            tagItems.add(itemData.clone());
        }
        elements.add(MultiPickerElement.<PreferencesResponse.AptAmenityBean>createElement("amenities")
            .setOptionFilter(aptAmenityBean -> aptAmenityBean.getStatus() == 1)
            .setOptions(tagItems)
            .setTitle("配备")
            .setValueToServer(e -> new HashMap<String, Object>() {{
                // The selection is sent as one string from StringUtils.arrayToString under
                // "amenities".
                put(e.getTag(), StringUtils.arrayToString(e.getValue()));
            }})
            .disable(isEdit)
        );

        // 特色
        List<PreferencesResponse.AptFeatureBean> tagItems2 = new ArrayList<>();
        for (PreferencesResponse.AptFeatureBean t : UserManager.getInstance().getPreference().getAptFeature()) {
            tagItems2.add(t.clone());
        }
        // The features list follows the same pattern: clone() results, status 1 only, sent as one
        // joined string under "specials".
        elements.add(MultiPickerElement.<PreferencesResponse.AptFeatureBean>createElement("specials")
            .setOptionFilter(aptAmenityBean -> aptAmenityBean.getStatus() == 1)
            .setOptions(tagItems2)
            .setTitle("特色")
            .setValueToServer(e -> new HashMap<String, Object>() {{
                put(e.getTag(), StringUtils.arrayToString(e.getValue()));
            }})
            .disable(isEdit)
        );

        // 描述
        elements.add(Header.common("描述"));
        elements.add(TextAreaElement.createInstance("description")
            .setHint("补充说明写在这里吧！想怎么写都行，有房，任性！")
            .disable(isEdit)
        );


        // The address block is added in both states here.
        elements.add(Header.common("地址"));
        // 城市
        List<CityData> list = LitePal.findAll(CityData.class);
        // The picker starts at the user's default city and sends its cityId when set. It is
        // created disabled regardless of isEdit.
        elements.add(PickerElement.<CityData>createInstance("cityId")
            .setOptions(list)
            .setOptionToString(CityData::getChName)
            .setDisplayValue(CityData::getChName)
            .setValue(UserManager.getDefaultCity())
            .setValueToServer(e -> new HashMap<String, Object>() {{
                if (e.getValue() != null) {
                    put(e.getTag(), e.getValue().getCityId());
                }
            }})
            .valueChange(element -> {
                // 强制清除小区选择
                if (element.getForm() != null) {
                    // "estate" is the next element in this list, so the lookup finds it once the
                    // form holds this list; the AssertionError enforces that.
                    SearchElement searchElement = (SearchElement) element.getForm().getElementByTag("estate");
                    if (searchElement == null) {
                        throw new AssertionError("Compound Element is Null");
                    }
                    // The compound is cleared only on an enabled picker, since compound search is
                    // scoped to the city below.
                    if (!element.isDisabled()) {
                        searchElement.setValue(null);

                    }
                }
            })
            .addRule(Rule.required("请选择城市"))
            .setTitle("城市")
            .disable(true)
        );

        // 小区
        elements.add(
            SearchElement.<Compound>newInstance("estate")
                .setResponseItemToString(Compound::getName)
                .setFlatMapSearchKey(key -> {
                    // The current city is read at search time. With no city selected, null is
                    // returned instead of a search.
                    final Element element = form.getElementByTag("cityId");
                    if (element != null && element.getValue() != null) {
                        return BaseHttpMethod.getInstance()
                            .create(CompoundService.class)
                            .search(((CityData) element.getValue()).getCityId(), key);
                    }
                    return null;
                })
                .hidden(form1 -> {
                    Element element = form1.getElementByTag("cityId");
                    // Recomputed on "cityId" changes, this hides the compound until a city is set.
                    // It assumes the cityId element exists.
                    return element.getValue() == null;
                }, new String[]{"cityId"})
                .valueChange(element -> {
                    // 小区中间字段重新赋值
                    Compound compound = element.getValue();
                    // Example: town "T" and district "D" put "T D" in the business row, and the
                    // compound's address goes to the address row. The address row is filled only
                    // if the business row exists. A null compound leaves both unchanged.
                    if (compound != null) {
                        if (element.getForm() != null) {
                            TextElement textElement = (TextElement) element.getForm().getElementByTag("ELEMENT_BUSINESS");
                            if (textElement != null) {
                                textElement.setValue(compound.getTownName() + " " + compound.getDistrictName());
                                TextElement textElement1 = (TextElement) element.getForm().getElementByTag("ELEMENT_ADDRESS");
                                if (textElement1 != null) {
                                    textElement1.setValue(compound.getAddress());
                                }
                            }
                        }

                    }
                })
                .setDisplayValue(Compound::getName)
                .setTitle("小区")
                .setNoValueDisplayText("请选择")
                .addRule(Rule.required("请选择小区"))
                .disable(isEdit)
        );

        // 商圈
        elements.add(
            TextElement.createInstance("ELEMENT_BUSINESS")
                .setTitle("商圈")
                .disable(true)
                .hidden(form1 -> {
                    // The row is hidden until a compound is chosen and re-evaluated whenever
                    // "estate" changes.
                    Element element = form1.getElementByTag("estate");
                    return element.getValue() == null;
                }, new String[]{"estate"})
                .disable(isEdit)
        );
        // 地址
        elements.add(
            TextElement.createInstance("ELEMENT_ADDRESS")
                .setTitle("地址")
                .hidden(form1 -> {
                    // The address row shares the business row's "estate" dependency, so the two
                    // appear together.
                    Element element = form1.getElementByTag("estate");
                    return element.getValue() == null;
                }, new String[]{"estate"})
                .disable(true)
                .disable(isEdit)
        );

        // 楼层
        List<Integer> totalFloor = new ArrayList<>();
        // The left column offers current floors 1 to 50.
        for (int i = 1; i <= 50; i++) {
            totalFloor.add(i);
        }


        // The right column holds totals 1 to 5 until a floor is picked on the left.
        elements.add(
            DoublePickerElement.<Integer, Integer>createInstance("ELEMENT_FLOOR", totalFloor)
                .setLeftOptionToString(integer -> "第" + integer + "楼")
                .setRightOptionToString(integer -> "共" + integer + "层")
                .setRightData(Arrays.asList(1, 2, 3, 4, 5))
                .onLeftSelected(doublePickerElement -> {
                    // Choosing floor N refills the right column with N to N+19, so the total
                    // cannot fall below the floor. For example, floor 12 gives 12 to 31.
                    Integer left = doublePickerElement.getLeftValue();
                    List<Integer> rightData = new ArrayList<>();
                    for (int i = left; i < left + 20; i++) {
                        rightData.add(i);
                    }
                    doublePickerElement.setRightData(rightData);
                })
                .setValueToServer(e -> new HashMap<String, Object>() {{
                    // The pair is sent as "floor" and "totalFloor" rather than under the element
                    // tag. The display reads, for example, "12层/共18层".
                    if (e.getValue() != null) {
                        put("floor", ((DoubleValue) e.getValue()).getL());
                        put("totalFloor", ((DoubleValue) e.getValue()).getR());
                    }
                }})
                .setDisplayValue(doubleValue -> doubleValue.getL() + "层/共" + doubleValue.getR() + "层")
                .setNoValueDisplayText("请选择")
                .addRule(Rule.required("请选择楼层"))
                .setTitle("楼层")
                .disable(isEdit)
        );


        // 栋
        elements.add(EditElement.eText("building")
            .setHint("选填")
            .setTitle("号/座/栋")
            .disable(isEdit)
        );

        // 门
        elements.add(EditElement.eText("room")
            .setHint("必填")
            .addRule(Rule.required("请填写房间号"))
            .setTitle("房间号")
            .disable(isEdit)
        );

        elements.add(Header.blank());


        // One call installs the list, after which the tag lookups in the callbacks above can find
        // their siblings.
        form.replaceElements(elements);


    }
}
