package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert

/**
 * @description 根据押金类型转换标签
 */
object DepositLabelConvert :
    Convert<Int?, String> {
    override fun apply(integer: Int?): String {
        return when (integer) {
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
