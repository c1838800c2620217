/*
 * Encodes the checkbox state as 1 when the value is true, and as 0 when it is false or null.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert

/**
 * 选中为1，否则为0
 */
object SignMsgIdConvert : Convert<Element<Boolean>, Any> {
    override fun apply(booleanElement: Element<Boolean>): Int? {
        return if (booleanElement.value == true) 1 else 0
    }
}
