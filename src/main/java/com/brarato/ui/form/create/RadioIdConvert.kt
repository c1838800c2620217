/*
 * Extracts the selected radio option's integer id from a radio form element, or null when nothing
 * is selected.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.RadioModel

/**
 * @description 获取Element ID的转换函数
 */
object RadioIdConvert :
    Convert<Element<RadioModel>, Any> {
    override fun apply(element: Element<RadioModel>): Int? {
        return element.value?.id
    }

}
