/*
 * Maps the fill-in mode to display text: 1 gives 按总额填写, while any other number or null gives
 * 按账单勾选.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert

/**
 * 填写方式的显示文字
 */
object PaidTypeLabelConvert : Convert<Int, String> {
    override fun apply(integer: Int?): String {
        return if (integer != null && integer == 1) "按总额填写" else "按账单勾选"
    }
}
