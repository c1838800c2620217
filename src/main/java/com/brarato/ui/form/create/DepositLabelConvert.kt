/*
 * Turns deposit-type numbers into display labels, either alone or after a payment description.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel

/**
 * @description 根据押金类型转换标签
 */
object DepositLabelConvert :
    Convert<Int?, String> {
    override fun apply(integer: Int?): String {
        return when (integer) {
            // 99 is labelled as a custom deposit and 0 as no deposit. Any other value n becomes
            // 押n, so 2 gives 押2 and null gives 押null.
            99 -> {
                "押自定义"
            }
            0 -> {
                "无押金"
            }
            else -> {
                "押$integer"
            }
        }
    }

}

object PaymentDepositLabelConvert : Convert<DoubleValue<IdentifiableModel, Int>, String> {
    /**
     * Builds description + " / " + deposit label, using the same rules as DepositLabelConvert. For
     * example, a model described as X with 1 gives "X / 押1".
     */
    override fun apply(data: DoubleValue<IdentifiableModel, Int>): String = StringBuilder().apply {
        append(data.l.description)
        append(" / ")
        when (data.r) {
            99 -> append("押自定义")
            0 -> append("无押金")
            else -> append("押${data.r}")
        }
    }.toString()

}
