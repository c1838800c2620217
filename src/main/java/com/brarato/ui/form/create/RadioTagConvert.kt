/*
 * Returns a radio form element's tag string whatever its value, so it works with nothing selected.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.RadioModel

/**
 * @description 获取Element Tag的转换函数
 */
object RadioTagConvert :
    Convert<Element<RadioModel>, String> {
    override fun apply(element: Element<RadioModel>): String {
        return element.tag
    }
}
