package com.brarato.ui.form.create

import com.brarato.form.model.Element

/**
 * 元素高度
 */
object CreateContractFormCompanionCreate51 : Element.ElementHeight {
    override fun get(): Int {
        // Fixed height of 200, whatever the content.
        return 200
    }
}
