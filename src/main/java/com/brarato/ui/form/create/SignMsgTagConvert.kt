/*
 * Returns the element's tag as it is, so a null tag gives null.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert

/**
 * 取元素的tag
 */
object SignMsgTagConvert : Convert<Element<Boolean>, String> {
    override fun apply(element: Element<Boolean>): String? {
        return element.tag
    }
}
