/*
 * Turns a selection element into the id of its selected option, or null when nothing is selected.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel

/**
 * 取选中项的id
 */
object ReceIdConvert : Convert<Element<IdentifiableModel>, Any> {
    override fun apply(identifiableModelElement: Element<IdentifiableModel>): Int? {
        return identifiableModelElement.value?.id
    }
}
