/*
 * Gives a fixed height of 200 for the element it is attached to.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element

/**
 * 元素高度
 */
object RemarkHeight : Element.ElementHeight {
    override fun get(): Int {
        return 200
    }
}
