/*
 * Labels payment type 1 as monthly rent (月租), and every other value, including null, as daily rent
 * (日租).
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert

/**
 * @description 根据租赁类型转换标签
 */
object PaymentTypeLabelConvert :
    Convert<Int?, String> {
    override fun apply(integer: Int?): String {
        return if (1 == integer) {
            "月租"
        } else {
            "日租"
        }
    }
}
