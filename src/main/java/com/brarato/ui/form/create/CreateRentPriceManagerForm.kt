/*
 * Builds a rent-price editing form from a RentPriceResponse and installs it in the given Form. The
 * create method builds the sections in display order: deposit and lease-length pickers, a
 * whole-rent switch, four rent price entries that open HousePriceFragment, a payment-advance
 * double picker, and short-rent fields read from a JSON string. Several elements hide themselves
 * by reading other elements by tag, so tags such as "depositType" and "enable" must stay in step
 * with the conditions that look them up. Price entries are sent back to the server as JSON
 * strings.
 */
package com.brarato.ui.form.create

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.brarato.app.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.PushElement
import com.brarato.form.model.SwitchElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.rule.Rule
import com.brarato.modules.house.ui.fragment.detail.HousePriceFragment
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentPrice
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.service.entity.response.ShortRentPrice
import com.brarato.service.manager.UserManager
import com.brarato.ui.base.BaseMyFragment
import io.reactivex.functions.Consumer
import me.yokeyword.fragmentation.ISupportFragment
import org.jetbrains.anko.bundleOf

class CreateRentPriceManagerForm {
    companion object {
        fun create(form: Form, r: RentPriceResponse, baseMyFragment: BaseMyFragment<*, *>) {
            val elements = ArrayList<Element<*>>()

            val gson = Gson()

            elements.add(Header.common("押金&租期范围"))
            // 0 is shown as "无", 99 as "自定义", and any other n as "押n". Choosing 99 is the only way
            // to reveal the custom deposit field below.
            val depositOptions = listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 99)
            elements.add(PickerElement
                    .createInstance<Int>("depositType")
                    .setOptions(depositOptions)
                    .setOptionToString {
                        when (it) {
                            0 -> return@setOptionToString "无"
                            99 -> return@setOptionToString "自定义"
                            else -> return@setOptionToString "押$it"
                        }
                    }
                    .setTitle("押金")
                    .setValue(r.depositType)
            )
            elements.add(EditElement.eFloat("deposit")
                    .setTitle("自定义押金")
                    .hidden(Condition {
                        // The field is hidden when depositType holds a value other than 99. If the
                        // picker is missing or has no value, the field stays visible. The tag
                        // passed after the condition names the element it reads.
                        val elementByTag = form.getElementByTag("depositType") as PickerElement?
                        val value = elementByTag?.value as Int?
                        value != null && value != 99
                    }, "depositType")
                    .setValue(r.deposit))

            val minRentOptions = listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
            // A minRent of 0 in the response falls back to 1 month, the first option.
            elements.add(PickerElement.createInstance<Int>("minRent")
                    .setOptions(minRentOptions)
                    .setOptionToString { "${it}个月" }
                    .setTitle("最短")
                    .setValue(if (r.minRent == 0) 1 else r.minRent))

            val maxRentOptions = (12..24).toList()
            // A maxRent of 0 falls back to 12, the first option of the 12..24 range.
            elements.add(PickerElement.createInstance<Int>("maxRent")
                    .setOptions(maxRentOptions)
                    .setOptionToString { "${it}个月" }
                    .setTitle("最长")
                    .setValue(if (r.maxRent == 0) 12 else r.maxRent)
            )

            val wholeElement = SwitchElement.newInstance("whole").setTitle("支持非整租租期").setValue(true)
            // The later setValue replaces the initial true: whole == 1 turns the switch on, and
            // any other number turns it off. When sent, on becomes 1 and off becomes 2.
            elements.add(wholeElement.extValueToServer({ it.tag }, { if (it.value == true) 1 else 2 }).setValue(r.whole == 1))

            elements.add(Header.common("租金&服务费"))
            // priceType 1 to 4 selects the default month count used when the stored JSON cannot be
            // parsed; it is also passed to HousePriceFragment.
            elements.add(priceElement("monthRe", "月付", 1, r.monthRe, baseMyFragment))
            elements.add(priceElement("quarterRe", "季付", 2, r.quarterRe, baseMyFragment))
            elements.add(priceElement("halfYearRe", "半年付", 3, r.halfYearRe, baseMyFragment))
            elements.add(priceElement("yearRe", "年付", 4, r.yearRe, baseMyFragment))

            elements.add(Header.blank())

            // bizType 1 selects the Fl advance list and default. Any other value uses the Fm
            // default.
            val isFl = r.bizType == 1

            val advanceList = UserManager.advanceList(isFl)
            val defaultFlAdvance = if (isFl) UserManager.getDefaultFlAdvance() else UserManager.getDefaultFmAdvance()
            val rightData = (0..30).toMutableList()

            // This takes the first advance whose id equals r.advanceType. If none matches, the
            // element starts from the default advance and its own advance day instead of
            // r.advance.
            val advanceModel = advanceList.filter { it.id == r.advanceType }.elementAtOrNull(0)
            val advanceElement = DoublePickerElement.createInstance<IdentifiableModel, Int>("advanceType", advanceList)
                    .setRightData(rightData)
                    .onLeftSelected(Consumer { e ->
                        // Day 0 is only offered for the advance type with id 1
                        if (e.leftValue!!.id == 1) {
                            // rightData is one mutable list shared across selections. For id 1,
                            // day 0 is inserted at the front, giving 0..30. For other ids it is
                            // removed, giving 1..30. The contains check stops 0 from being
                            // inserted twice. removeAt(0) removes the 0 because 0 is only ever at
                            // index 0.
                            if (!rightData.contains(0)) {
                                rightData.add(0, 0)
                            }
                        } else if (rightData.contains(0)) {
                            rightData.removeAt(0)
                        }
                        e.setRightData(rightData)
                        // The label suffix follows the left choice: id 1 gives "N天收租" and other
                        // ids give "N号收租".
                        e.setRightOptionToString { "${it!!}${if (e.leftValue!!.id == 1) "天收租" else "号收租"}" }
                    })
                    .setLeftOptionToString { it.description }
                    .setValueToServer {
                        // Sends the advance type id under the element tag and the day under "advance"
                        object : HashMap<String, Any>() {
                            init {
                                // With no value selected, the map stays empty and nothing is sent
                                // for this element.
                                val value = it.value
                                if (value != null) {
                                    put(it.tag, value.l.id)
                                    put("advance", value.r)
                                }
                            }
                        }
                    }
                    .setDisplayValue {
                        "${it.l.description}${it.r}${if (it.l.id == 1) "天收租" else "号收租"}"
                    }
                    .setNoValueDisplayText("请选择")
                    .addRule(Rule.required("请填写支付方式"))
                    .setTitle("支付方式")

            elements.add(advanceElement.setValue(
                    if (advanceModel == null) {
                        DoubleValue.fromLR(defaultFlAdvance, defaultFlAdvance.advance)
                    } else {
                        DoubleValue.fromLR(advanceModel, r.advance)
                    }
            ))

            elements.add(Header.common("短租定价"))
            // A parse exception or a null result falls back to a default ShortRentPrice, so the
            // fields below always have a source.
            var price: ShortRentPrice? = null
            try {
                price = gson.fromJson(r.shortRent, ShortRentPrice::class.java)
            } catch (e: Exception) {
            }
            if (price == null) {
                price = ShortRentPrice()
            }
            elements.add(SwitchElement.newInstance("enable").setValue(price.enable).setTitle("短租"))
            // This uses its own tag so that it does not clash with the long-rent "deposit" field.
            elements.add(EditElement.eFloat("SHORT_DEPOSIT")
                    .setHint("必填")
                    .addRule(Rule.required("请填写押金"))
                    .setValue(price.deposit)
                    .setTitle("押金")
                    .hideShortFee()
            )
            elements.add(EditElement.eFloat("price")
                    .setHint("必填")
                    .addRule(Rule.required("请填写日租金"))
                    .setValue(price.price)
                    .hideShortFee()
                    .setTitle("日租金")
            )
            elements.add(EditElement.eFloat("fee")
                    .setHint("必填")
                    .addRule(Rule.required("请填写服务费"))
                    .setValue(price.fee)
                    .hideShortFee()
                    .setTitle("服务费")
            )

            elements.add(Header.blank())

            // The whole element list replaces the form's contents in one call, so the order of the
            // list above is the order the user sees.
            form.replaceElements(elements)
        }

        private fun Element<*>.hideShortFee(): Element<*> {
            // The element is hidden only when the "enable" switch exists and is off. A missing
            // switch or a null value keeps it visible.
            hidden(Condition {
                val elementByTag = it.getElementByTag("enable") as SwitchElement?
                if (elementByTag != null) {
                    val value = elementByTag.value
                    if (value != null) {
                        !value
                    } else {
                        false
                    }
                } else {
                    false
                }
            }, "enable")
            return this
        }

        private fun priceElement(tag: String, title: String, priceType: Int, rentPriceValue: String?, baseMyFragment: BaseMyFragment<*, *>): PushElement<*> {
            val gson = Gson()
            var r: RentPrice? = null
            try {
                r = gson.fromJson(rentPriceValue, RentPrice::class.java)
            } catch (e: Exception) {
            }
            if (r == null) {
                r = RentPrice()
                // If the JSON is missing or unreadable, a blank RentPrice gets months 1, 3, 6 or
                // 12 for types 1 to 4. Any other type gets 1.
                r.months = when (priceType) {
                    2 -> 3
                    3 -> 6
                    4 -> 12
                    else -> 1
                }
            }
            return PushElement
                    .createElement<RentPrice>(tag)
                    .onClick(Consumer {
                        // The clicked element goes into the bundle under "pushElement", next to
                        // its priceType.
                        baseMyFragment.start(HousePriceFragment.newInstance(bundleOf("priceType" to priceType,
                                "pushElement" to it)) as ISupportFragment)
                    })
                    .setTitle(title)
                    .setValue(r)
                    .setNoValueDisplayText("未开启")
                    .setDisplayValue {
                        if (it.enable) {
                            // feeType 2 shows the fee as it is, 3 shows it as a percentage, and
                            // any other type shows "0%". For example, price 3000 with fee 5 and
                            // feeType 3 displays "3000 + 5%".
                            val fee = when (it.feeType) {
                                2 -> it.fee.toString()
                                3 -> "${it.fee}%"
                                else -> "0%"
                            }
                            "${it.price} + $fee"
                        } else {
                            "未开启"
                        }
                    }
                    .extValueToServer({ it.tag }, {
                        // serializeNulls writes null RentPrice fields as JSON null instead of
                        // leaving them out. The value is sent under the element's tag.
                        val serializer = GsonBuilder().serializeNulls()
                                .create()
                        return@extValueToServer serializer.toJson(it.value)
                    }) as PushElement<*>
        }

    }

}
