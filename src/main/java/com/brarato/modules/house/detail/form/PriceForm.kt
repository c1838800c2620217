/*
 * Builds an editable rent-pricing form in a RecyclerView from the PriceInfo passed in the hosting
 * activity's intent. Each element's valueChange callback writes straight into that same price
 * object, and the hidden-field conditions read it back. getValue validates the form and copies the
 * free-text fields into price before returning it. Long-term plan rows open EditHouseActivity for
 * a result and swap the edited item back into the list. The init block must assign price before
 * create() runs, because every element is seeded from it.
 */
package com.brarato.modules.house.detail.form

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showError
import com.brarato.ext.startForResult
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.SwitchElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.rule.Rule
import com.brarato.modules.house.detail.activity.EditHouseActivity
import com.brarato.modules.house.detail.bean.PriceInfo
import com.brarato.modules.house.detail.bean.PriceItem
import com.brarato.modules.house.detail.bean.PriceShort
import com.brarato.modules.house.detail.element.RentElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.TxtElement
import org.jetbrains.anko.intentFor
import com.brarato.modules.contract.new_contract.ext.getElement
import com.brarato.modules.contract.new_contract.ext.setRequiredTitle

class PriceForm(val context: BaseActivity, recyclerView: RecyclerView) {
    private val form: Form = Form(context, recyclerView)
    private val list = arrayListOf<Element<*>>()
    /**
     * Has no initializer; the init block assigns it, and that block runs after form and list
     * because it comes later in the class body.
     */
    private var price: PriceInfo
    /**
     * Adds every element to list in display order and passes the whole list to the form once at
     * the end.
     */
    private fun create() {
        list.add(TxtElement.lightTitle("基本信息"))
        list.add(depositElement())
        list.add(
            EditElement.eFloat("deposit")
                .setHint("请输入")
                .setTitle("自定义押金")
                .setValue(price.deposit)
                // 99 marks a custom deposit amount
                .hidden(Condition {
                    // price.depositType is updated by the deposit picker, so this field shows only
                    // while the custom option is selected.
                    price.depositType != 99
                }, "depositType")
        )
        list.add(rentDuration())
        // The switch stores 1 when on and 2 when off; it starts on only when whole is 1, so null
        // starts it off.
        list.add(
            SwitchElement.newInstance("whole").valueChange { element: Element<Boolean> ->
                price.whole = if (element.value == true) 1 else 2
            }.setValue(price.whole == 1).setTitle("支持非整月租期")
        )
        list.add(payDate())
        list.add(TxtElement.lightTitle("长租"))
        val longTerm = price.longTermRentInfoList
        // A row is added only for month counts of 1, 2, 3, 6 and 12, in that order, and only for
        // the first item with that count; items with any other count get no row.
        longTerm.firstOrNull { it.months == 1 }?.also {
            list.add(rentElement("月付", it))
        }
        longTerm.firstOrNull { it.months == 2 }?.also {
            list.add(rentElement("双月付", it))
        }
        longTerm.firstOrNull { it.months == 3 }?.also {
            list.add(rentElement("季付", it))
        }
        longTerm.firstOrNull { it.months == 6 }?.also {
            list.add(rentElement("半年付", it))
        }
        longTerm.firstOrNull { it.months == 12 }?.also {
            list.add(rentElement("年付", it))
        }
        list.add(TxtElement.lightTitle("短租"))
        // Makes sure a short-term object exists so the switch and fields below can write into it;
        // getValue therefore never returns price with a null shortTermRentInfo.
        if (price.shortTermRentInfo == null) {
            price.shortTermRentInfo = PriceShort()
        }
        list.add(
            SwitchElement.newInstance("enable")
                .valueChange { price.shortTermRentInfo?.enable = it.value ?: false }
                .setValue(price.shortTermRentInfo?.enable ?: false)
                .setTitle("开启短租")
        )
        list.add(
            EditElement.eFloat("ShortDeposit")
                .setHint("请输入")
                .setValue(price.shortTermRentInfo?.deposit)
                .setTitle("押金")
                .hidden(Condition { price.shortTermRentInfo?.enable == false }, "enable")
        )
        list.add(
            EditElement.eFloat("ShortPrice")
                .setHint("请输入")
                .setValue(price.shortTermRentInfo?.price)
                .setTitle("日租金")
                .setRequiredTitle(true)
                .addRule(Rule.required("请填写日租金"))
                .addRule(Rule.minFloat(0f, "日租金需大于0", "请填写日租金"))
                .hidden(Condition {
                    price.shortTermRentInfo?.enable == false
                }, "enable")
        )
        list.add(
            EditElement.eFloat("ShortFee")
                .setHint("请输入")
                .setValue(price.shortTermRentInfo?.fee)
                .setTitle("服务费")
                .hidden(Condition {
                    price.shortTermRentInfo?.enable == false
                }, "enable")
        )
        list.add(DividerElement.bottom())
        form.replaceElements(list)
    }

    private fun rentElement(title: String, item: PriceItem): Element<*> {
        // Clicking the row calls onRentAction; the element's value is the PriceItem it shows.
        return RentElement(title).action(this::onRentAction)
            .setTitle(item.getMonthName())
            .setValue(item)
    }

    /**
     * Returns null when a rule fails or no long-term plan is enabled. Otherwise it returns the
     * same price instance, mutated. The custom deposit is copied only for type 99, and short-term
     * fields only when enabled, so disabled fields keep their earlier values.
     */
    fun getValue(): PriceInfo? {
        if (form.extIsNotValid()) return null
        if (!hasAsLeastOne()) {
            showError("请至少开启一种租金方案")
            return null
        }
        if (price.depositType == 99) {
            price.deposit = form.getElement<EditElement<Float>>("deposit")?.value
        }
        if (price.shortTermRentInfo?.enable == true) {
            price.shortTermRentInfo?.let {
                it.deposit = form.getElement<EditElement<Float>>("ShortDeposit")?.value
                it.price = form.getElement<EditElement<Float>>("ShortPrice")?.value
                it.fee = form.getElement<EditElement<Float>>("ShortFee")?.value
            }
        }
        return price
    }

    private fun hasAsLeastOne(): Boolean {
        // True if any item is enabled; an empty list yields false, so getValue reports the error.
        return price.longTermRentInfoList.fold(false) { acc, priceItem -> acc || priceItem.enable }
    }

    /**
     * Sends the row's item and its month name to EditHouseActivity and applies the edited item
     * when the result is OK.
     */
    private fun onRentAction(element: RentElement) {
        val value = element.value
        context.startForResult(
            context.intentFor<EditHouseActivity>(
                "title" to value?.getMonthName(),
                "price" to value
            )
        ) { rq, result ->
            if (rq == Activity.RESULT_OK && result != null) {
                val data = result.getSerializableExtra("price") as PriceItem
                // indexOf finds the old entry through PriceItem equality, and the edited item
                // replaces it at the same position.
                val idx = price.longTermRentInfoList.indexOf(data)
                price.longTermRentInfoList.removeAt(idx)
                price.longTermRentInfoList.add(idx, data)
                // Clearing first means the element changes from null to data, not from an item
                // equal to data.
                element.setValue(null)
                element.setValue(data)
            }
        }
    }

    private fun depositElement(): Element<*> {
        // Labels: 0 shows as none, 99 shows as custom, and any other n shows as 押n, so 3 becomes
        // 押3.
        val depositTypes = listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 99)
        return PickerElement.createInstance<Int>("depositType")
            .setOptions(depositTypes)
            .setOptionToString {
                when (it) {
                    0 -> "无"
                    99 -> "自定义"
                    else -> "押$it"
                }
            }
            .valueChange { price.depositType = it.value ?: 0 }
            .addRule(Rule.required("请选择押金方式"))
            .setValue(price.depositType ?: 1)
            .setTitle("押金方式")
    }

    private fun rentDuration(): Element<*> {
        val minMonths = (1..12).toList()
        val maxMonths = (1..24).toList()
        return DoublePickerElement.createInstance<Int, Int>("rent", minMonths)
            .setRightData(maxMonths)
            .setLeftOptionToString { "${it}个月" }
            .setRightOptionToString { "${it}个月" }
            .onLeftSelected {
                // Limits the maximum to values from the chosen minimum up to 24, so the max can't
                // fall below the min; a minimum of 6 gives 6..24.
                it.setRightData((it.leftValue..24).toList())
            }
            .setDisplayValue {
                "${it.l}个月~${it.r}个月"
            }
            .valueChange {
                // A null pair falls back to 1 for both bounds.
                price.minRent = it.value?.l ?: minMonths[0]
                price.maxRent = it.value?.r ?: maxMonths[0]
            }
            .setValue(
                DoubleValue.fromLR(
                    price.minRent ?: 1,
                    price.maxRent ?: 12
                )
            )
            .setTitle("租期范围")
            .addRule(Rule.required("请选择租期范围"))
    }

    private fun payDate(): Element<*> {
        val prePay = 1 to "账单开始前提前"
        val afterPaid = 2 to "账单开始后的固定"
        val beforePaid = 3 to "账单开始前的固定"
        val values = listOf(
            prePay, afterPaid, beforePaid
        )
        // A null or unknown advanceType falls back to type 1.
        val type = values.find { it.first == price.advanceType } ?: prePay
        // Type 1 counts days ahead and starts at 0. Types 2 and 3 pick a day of the month and
        // start at 1.
        val duration = (if (type.first == 1) 0..30 else 1..30).toList()
        // With no saved day, the default is 0 for type 1 and 1 for the others.
        val day = price.advance ?: if (type.first == 1) 0 else 1
        return DoublePickerElement.createInstance<Pair<Int, String>, Int>("advanceType", values)
            .setLeftOptionToString { it.second }
            .setRightData(duration)
            .onLeftSelected {
                // Switching type rebuilds the right list and its label suffix so they match the
                // rules used for the initial data.
                if (it.leftValue.first == 1) {
                    it.setRightData((0..30).toList())
                    it.setRightOptionToString { num ->
                        "${num}天收租"
                    }
                } else {
                    it.setRightData((1..30).toList())
                    it.setRightOptionToString { num ->
                        "${num}号收租"
                    }
                }
            }
            .valueChange {
                // Null parts are stored as 0, which is not among the left options.
                price.advanceType = it.value?.l?.first ?: 0
                price.advance = it.value?.r ?: 0
                // payTiming keeps the shown text; for example, type 2 with day 5 gives its label
                // followed by 5号收租.
                price.payTiming = it.displayValue
            }
            .setDisplayValue { value ->
                "${value.l.second}${value.r}" + if (value.l.first == 1) "天收租" else "号收租"
            }
            .setNoValueDisplayText("请选择")
            .setTitle("支付时间")
            .setValue(DoubleValue(type, day))
            .setDecoration(false)
            .addRule(Rule.required("请选择支付时间"))
    }

    init {
        // The intent must carry a PriceInfo under "price"; otherwise the cast throws before any
        // element is built.
        price = context.intent.getSerializableExtra("price") as PriceInfo
        create()
    }

}
