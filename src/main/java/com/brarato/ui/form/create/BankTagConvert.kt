/*
 * Returns a bank form element's tag string and ignores its value, so it works even when no bank is
 * chosen.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.BankData

/**
 * @description 获取Element Tag的转换函数
 */
object BankTagConvert :
    Convert<Element<BankData>, String> {
    override fun apply(element: Element<BankData>): String {
        return element.tag
    }
}
