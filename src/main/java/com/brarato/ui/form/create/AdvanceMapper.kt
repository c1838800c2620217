/*
 * Adapts AdvanceMap to the Convert interface, so that an element holding a model/integer pair
 * becomes a key-value map. Each call builds a new map.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel

object AdvanceMapper : Convert<Element<DoubleValue<IdentifiableModel, Int>>, Map<String, Any?>> {
    override fun apply(data: Element<DoubleValue<IdentifiableModel, Int>>): AdvanceMap = AdvanceMap(data)
}
