/*
 * Builds the price section of a create-room form. It adds a required monthly rent field and a fee
 * type picker, then a fixed-amount field and a rent-percentage field whose visibility depends on
 * that picker. After those come a price tip header and a payment/deposit double picker. All
 * elements are collected in a local list, in display order, and swapped into the form in one call
 * at the end.
 */
package com.brarato.ui.form.create

import com.brarato.R
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.model.helpers.HeaderConfig
import com.brarato.form.rule.Rule

class RoomDetailForm {

    companion object {
        /**
         * The hidden conditions capture this form and look up "feeType" in it each time they are
         * checked.
         */
        fun create(form: Form) {
            val elements = ArrayList<Element<*>>()
            elements.add(Header.blank())
            //期望租金
            elements.add(
                EditElement.eFloat("price")
                    .setHint("必填")
                    .addRule(Rule.required("请填写期望月租金！"))
                    .setTitle("期望月租金(¥)")
            )
            //固定费用选择器
            val feeTypeOptions = listOf("无", "按固定金额", "按租金比例")
            // Values are 1..3, and both converters index feeTypeOptions with it - 1, so value 2
            // shows "按固定金额"; a value outside 1..3 would fall outside the list.
            elements.add(
                PickerElement.createInstance<Int>("feeType")
                    .setOptionToString(Convert { feeTypeOptions[it - 1] })
                    .setOptions(listOf(1, 2, 3)).setValue(1)
                    .setDisplayValue(Convert { feeTypeOptions[it - 1] })
                    .setTitle("其他月固定费用")
            )
            //固定费用金额
            val elmOtherPriceFixed = EditElement.eFloat("other_price_fixed")
                .setHint("必填")
                .hidden(Condition {
                    (form.getElementByTag("feeType") as PickerElement<*>?)?.value?.run {
                        // The field hides for any fee type other than 2; if the picker or its
                        // value is null, the condition yields false and the field stays visible.
                        this != 2
                    } ?: false
                }, "feeType")
                .addRule(Rule.minFloat(0f, "固定金额必须大于0", "请填写固定金额"))
                .setTitle("固定金额")
            // Both fee fields report under the same server key "fee", and each is visible only for
            // its own fee type.
            fun toOtherPriceFixedServer(it: Element<Float>) = "fee"
            fun toOtherPriceFixedDataValue(it: Element<Float>) = it.value

            elements.add(
                elmOtherPriceFixed.extValueToServer(
                    ::toOtherPriceFixedServer,
                    ::toOtherPriceFixedDataValue
                )
            )

            //租金比例
            val elmOtherPriceProportion = EditElement.eFloat("other_price_proportion")
                .setHint("必填")
                .hidden(Condition {
                    (form.getElementByTag("feeType") as PickerElement<*>?)?.value?.run {
                        // Same rule as the fixed amount, but shown only when the fee type is 3.
                        this != 3
                    } ?: false
                }, "feeType")
                .addRule(
                    Rule.required("请填写租金比例"),
                    Rule.maxFloat(100f, "租金比例在0-100之间", false)
                )
                .setTitle("租金比例(%)")

            fun toOtherPriceProportionServer(it: Element<Float>) = "fee"
            fun toOtherPriceProportionDataValue(it: Element<Float>) = it.value

            elements.add(
                elmOtherPriceProportion.extValueToServer(
                    ::toOtherPriceProportionServer,
                    ::toOtherPriceProportionDataValue
                )
            )

            // 提示
            elements.add(Header.createInstance<Any>("tip", 16, R.layout.create_house_price_tip)
                .setConfig(HeaderConfig { holder, _ ->
                    holder.setText(
                        R.id.tip,
                        form.context.resources.getString(R.string.tip_price_create_house)
                    )
                }))

            //押付类型
            val left = (1..12).toList()
            // Deposit counts start at 0 while payment counts start at 1, so "付1押0" is selectable.
            val right = (0..6).toList()

            fun paymentValueToDisplay(value: DoubleValue<Int, Int>): String {
                // For example, DoubleValue.fromLR(1, 3) displays as "付1押3".
                return "付" + value.l + "押" + value.r
            }

            val elmPaymentType = DoublePickerElement.createInstance<Int, Int>(
                "pay_type",
                left
            )
                .setRightData(right)
                .setLeftOptionToString(Convert { "付$it" })
                .setRightOptionToString(Convert { "押$it" })
                .setValue(DoubleValue.fromLR(1, 3))
                .setDisplayValue(Convert { paymentValueToDisplay(it) })
                .setTitle("付款方式")
                .setValueToServer(Convert {
                    // The anonymous HashMap subclass fills itself in its initializer, so a (1, 3)
                    // value sends cycle=1 and deposit=3; a null value yields an empty map.
                    object : HashMap<String, Any>() {
                        init {
                            it.value?.let {
                                put("cycle", it.l)
                                put("deposit", it.r)
                            }
                        }
                    }
                })

            elements.add(
                elmPaymentType
            )

            // The replacement runs once, after every element is built, in list order.
            form.replaceElements(elements)
        }
    }
}
