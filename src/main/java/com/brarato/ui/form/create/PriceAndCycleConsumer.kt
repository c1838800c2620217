/*
 * Reconfigures the price, deposit and payment-cycle fields whenever the payment-type element
 * changes. Value 1 switches to monthly mode, with the default rent filled into both the price and
 * a locked deposit. Any other value switches to a free total-price mode. Fields are looked up by
 * tag on each call, and any that are missing are skipped.
 */
package com.brarato.ui.form.create

import com.brarato.app.ext.toFloat
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentPrice
import io.reactivex.functions.Consumer

/**
 * @description 价格和租约消费者
 */
class PriceAndCycleConsumer(
    private val form: Form,
    private val defaultRentPrice: RentPrice?,
    private val disablePrice: Boolean,
    private val defaultCycle: IdentifiableModel?
) : Consumer<Element<Int>> {
    override fun accept(element: Element<Int>) {
        val tPrice = form.getElementByTag("price") as EditElement<Float>?
        val tDeposit = form.getElementByTag("DEPOSIT_NORMAL") as EditElement<Float>?
        val tCycle = form.getElementByTag("paymentCycle") as
                DoublePickerElement<IdentifiableModel, Int>?

        if (1 == element.value) {
            //月租：押金默认等于月租金且不可编辑，租约给出默认值
            tPrice?.setTitle("月租金（元）")
            // Existing rules are removed first, so switching modes back and forth does not pile up
            // validations.
            tPrice?.removeRule()
            tPrice?.addRule(
                Rule.minFloat(
                    49.9.toFloat(),
                    "月租金不能小于50",
                    "请填写月租金"
                )
            )
            tPrice?.setValue(defaultRentPrice?.price.toFloat())
            tPrice?.disable(disablePrice)
            tPrice?.reload()

            tDeposit?.setValue(defaultRentPrice?.price.toFloat())?.disable(true)
            tDeposit?.reload()

            // The cycle resets to the default cycle, paired with 1 in the right column.
            tCycle?.setValue(DoubleValue.fromLR(defaultCycle, 1))
        } else {
            //总租金必须填写
            tPrice?.disable(false)
            tPrice?.removeRule()
            tPrice?.addRule(
                Rule.required(
                    "请填写日租金"
                )
            )
            tPrice?.setTitle("总租金（元）")
            tPrice?.reload()
            // Daily mode keeps the price and deposit values as they were and only re-enables the
            // fields.
            tDeposit?.disable(false)
            tDeposit?.reload()
        }
    }
}
