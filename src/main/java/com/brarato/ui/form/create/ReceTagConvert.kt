/*
 * Returns the element's tag cast to String; a null tag or a tag that is not a String makes the
 * cast throw.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel

/**
 * 取元素的tag
 */
object ReceTagConvert : Convert<Element<IdentifiableModel>, String> {
    override fun apply(identifiableModelElement: Element<IdentifiableModel>): String {
        return identifiableModelElement.tag as String
    }
}
