/*
 * Extracts the selected bank's ID from a bank form element, and gives null when no bank is set.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.BankData

/**
 * @description 获取Element ID的转换函数
 */
object BankIdConvert :
    Convert<Element<BankData>, Any> {
    override fun apply(element: Element<BankData>): String? {
        return element.value?.bankId
    }

}
