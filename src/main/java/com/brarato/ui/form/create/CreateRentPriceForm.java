/*
 * Builds the pricing form for one payment cycle from an existing RentPrice, or from a fresh one
 * when none is given, and installs it in the Form. A switch at the top controls everything else:
 * each other element's hidden predicate looks the switch up by tag and hides the element unless
 * the switch is on. The fee inputs and the payment method also depend on the chosen fee type. Tags
 * come from the nested ElementTagConstants, imported statically.
 */
package com.brarato.ui.form.create;

import static com.brarato.ui.form.create.CreateRentPriceForm.ElementTagConstants.*;

import com.brarato.form.helper.Form;
import com.brarato.form.model.EditElement;
import com.brarato.form.model.Element;
import com.brarato.form.model.Header;
import com.brarato.form.model.PickerElement;
import com.brarato.form.model.SwitchElement;
import com.brarato.form.rule.Rule;
import com.brarato.service.entity.response.RentPrice;
import com.brarato.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CreateRentPriceForm {

    public static void create(Form form, int cycle, RentPrice rentPrice) {

        List<Element<?>> elements = new ArrayList<>();

        // A null price is replaced by a default RentPrice so the getters below can be called on it
        // without a null check.
        if (rentPrice == null) {
            rentPrice = new RentPrice();
        }
        String unit = "";
        // The cycle number only picks the switch's title; any value outside 1 to 4 leaves the
        // title empty.
        switch (cycle) {
            case 1:
                unit = "月付";
                break;
            case 2:
                unit = "季付";
                break;
            case 3:
                unit = "半年付";
                break;
            case 4:
                unit = "年付";
                break;
        }
        Float otherPriceFixed = null, otherPriceProportion = null;
        // The stored fee is parsed once and placed in both the fixed-amount and the proportion
        // fields, since either may be the one the fee type shows. Float.parseFloat throws
        // NumberFormatException if the text is not numeric, and the price below behaves the same
        // way.
        if (EmptyUtils.isNotEmpty(rentPrice.getFee())) {
            float fee = Float.parseFloat(rentPrice.getFee());
            otherPriceFixed = fee;
            otherPriceProportion = fee;
        }

        Float price = null;
        if (EmptyUtils.isNotEmpty(rentPrice.getPrice())) {
            price = Float.valueOf(Float.parseFloat(rentPrice.getPrice()));
        }

        //是否启用定价
        elements.add(SwitchElement.newInstance(ELEMENT_ENABLE).setTitle(unit).setValue(rentPrice.getEnable()));
        // Each hidden predicate treats a missing switch, a null value or false as off, and names
        // ELEMENT_ENABLE as its dependency.
        elements.add(Header.common("租金定价").hidden(f -> {
            SwitchElement disableElement = (SwitchElement) form.getElementByTag(ELEMENT_ENABLE);
            return disableElement == null
                    || disableElement.getValue() == null
                    || disableElement.getValue() == Boolean.FALSE;
        }, ELEMENT_ENABLE));

        elements.add(EditElement.eFloat(ELEMENT_PRICE).setHint("必填").setTitle("租金标准价").addRule(Rule.minFloat(0, "租金标准价必须大于0", "请填写租金标准价"))
                .hidden(f -> {
                    SwitchElement disableElement = (SwitchElement) form.getElementByTag(ELEMENT_ENABLE);
                    return disableElement == null
                            || disableElement.getValue() == null
                            || disableElement.getValue() == false;
                }, ELEMENT_ENABLE)
                .setValue(price));

        elements.add(EditElement.eFloat(ELEMENT_LOWEST_PRICE).setHint("选填").setTitle("租金底价")
                .hidden(f -> {
                    SwitchElement disableElement = (SwitchElement) form.getElementByTag(ELEMENT_ENABLE);
                    return disableElement == null
                            || disableElement.getValue() == null
                            || disableElement.getValue() == false;
                }, ELEMENT_ENABLE).setValue(rentPrice.getLowestPrice())
        );

        elements.add(Header.common("服务费定价").hidden(f -> {
            SwitchElement disableElement = (SwitchElement) form.getElementByTag(ELEMENT_ENABLE);
            return disableElement == null
                    || disableElement.getValue() == null
                    || disableElement.getValue() == false;
        }, ELEMENT_ENABLE));
        //服务费：1无 2固定金额 3租金比例
        List<String> feeTypes = Arrays.asList(new String[]{"无", "按固定金额", "按租金比例"});
        // A fee type of 0 is treated as unset and defaults to 2, the fixed-amount option.
        int feeType = rentPrice.getFeeType();
        if (rentPrice.getFeeType() == 0) {
            feeType = 2;
        }
        // Fee types are stored as 1 to 3 and shown through feeTypes at index minus one, so 1 maps
        // to the first label.
        elements.add(PickerElement.<Integer>createInstance(ELEMENT_FEE_TYPE).setOptionToString(index -> {
            return feeTypes.get(index - 1);
        }).setOptions(Arrays.asList(1, 2, 3)).setDisplayValue(index -> feeTypes.get(index - 1)).setTitle("服务费")
                .hidden(f -> {
                    SwitchElement disableElement = (SwitchElement) form.getElementByTag(ELEMENT_ENABLE);
                    return disableElement == null
                            || disableElement.getValue() == null
                            || disableElement.getValue() == false;
                }, ELEMENT_ENABLE)
                .setValue(feeType));
        //选择固定金额或租金比例时才显示对应的金额输入
        elements.add(
                EditElement.eFloat(ELEMENT_OTHER_PRICE_FIXED).setHint("必填").hidden(f -> {
                    SwitchElement disableElement = (SwitchElement) form.getElementByTag(ELEMENT_ENABLE);
                    if (disableElement == null
                            || disableElement.getValue() == null
                            || disableElement.getValue() == false) {
                        return true;
                    }
                    // Shown only when pricing is on and the fee type is exactly 2. The proportion
                    // field below uses 3 instead, and both fields submit their value under the
                    // same fee key.
                    PickerElement pickerElement = (PickerElement) f.getElementByTag(ELEMENT_FEE_TYPE);
                    return !(pickerElement != null
                            && pickerElement.getValue() != null
                            && 2 == (int) pickerElement.getValue());
                }, ELEMENT_ENABLE, ELEMENT_FEE_TYPE).addRule(Rule.minFloat(0, "固定金额必须大于0", "请填写固定金额"))
                        .setTitle("金额（元）").setValueToServer(v -> new HashMap<String, Object>() {{
                    put("fee", v.getValue());
                }}).setValue(otherPriceFixed));

        elements.add(
                EditElement.eFloat(ELEMENT_OTHER_PRICE_PROPORTION).setHint("必填").hidden(f -> {
                            SwitchElement disableElement = (SwitchElement) form.getElementByTag(ELEMENT_ENABLE);
                            if (disableElement == null
                                    || disableElement.getValue() == null
                                    || disableElement.getValue() == false) {
                                return true;
                            }
                            PickerElement pickerElement = (PickerElement) f.getElementByTag(ELEMENT_FEE_TYPE);
                            return !(disableElement.getValue() != null
                                    && disableElement.getValue() == true
                                    && pickerElement != null
                                    && pickerElement.getValue() != null
                                    && 3 == (int) pickerElement.getValue());
                        }, ELEMENT_ENABLE, ELEMENT_FEE_TYPE).addRule(Rule.minFloat(0, "租金比例必须大于0", "请填写租金比例"))
                        .setTitle("比例(%)").setValueToServer(v -> new HashMap<String, Object>() {{
                    put("fee", v.getValue());
                }}).setValue(otherPriceProportion));

        //支付方式：13随租金付，14一次性付清
        List<Integer> paymethods = Arrays.asList(13, 14);
        List<String> paymethodContent = Arrays.asList(new String[]{"随租金付", "一次性付清"});
        // The payment picker's initial value comes from rentPrice.getCycle(), not from the cycle
        // parameter. It falls back to 13 unless the stored value is already 13 or 14.
        int payMethod = (13 == rentPrice.getCycle() || 14 == rentPrice.getCycle()) ? rentPrice.getCycle() : 13;
        elements.add(PickerElement.<Integer>createInstance("cycle").setOptions(paymethods).setOptionToString(index -> {
            // 13 and 14 map to their labels by position in paymethods; any other value is shown
            // with the first label.
            if (13 == index || 14 == index) {
                return paymethodContent.get(paymethods.indexOf(index));
            } else {
                return paymethodContent.get(0);
            }
        }).setTitle("支付方式").hidden(f -> {
            SwitchElement disableElement = (SwitchElement) form.getElementByTag(ELEMENT_ENABLE);
            if (disableElement == null
                    || disableElement.getValue() == null
                    || disableElement.getValue() == false) {
                return true;
            }
            // Payment method is shown only when pricing is on and a fee type other than 1 is
            // chosen, such as 2 or 3; with no fee type selected it stays hidden.
            PickerElement pickerElement = (PickerElement) form.getElementByTag(ELEMENT_FEE_TYPE);
            return !(pickerElement != null
                    && pickerElement.getValue() != null
                    && (int) pickerElement.getValue() != 1);
        }, ELEMENT_ENABLE, ELEMENT_FEE_TYPE).setValue(payMethod));
        // The built elements replace the form's contents in this single call.
        form.replaceElements(elements);
    }

    /**
     * Tag strings shared by the elements and their visibility lookups; ELEMENT_CYCLE holds the
     * same text as the literal tag used for the payment picker.
     */
    public class ElementTagConstants {
        public static final String ELEMENT_ENABLE = "enable";
        public static final String ELEMENT_PRICE = "price";
        public static final String ELEMENT_LOWEST_PRICE = "lowestPrice";
        public static final String ELEMENT_FEE_TYPE = "feeType";
        public static final String ELEMENT_CYCLE = "cycle";
        //服务费金额或百分比
        static final String ELEMENT_OTHER_PRICE_FIXED = "other_price_fixed";
        static final String ELEMENT_OTHER_PRICE_PROPORTION = "other_price_proportion";
    }
}
