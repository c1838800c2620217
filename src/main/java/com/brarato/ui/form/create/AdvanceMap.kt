/*
 * Flattens a model/integer pair into a map: the element's tag maps to the left model's ID and
 * "advance" to the right integer. A null value leaves the map empty.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel

class AdvanceMap(private val v: Element<DoubleValue<IdentifiableModel, Int>>) : HashMap<String, Any?>() {
    init {
        v.value?.run {
            put(v.tag, l.ID)
            put("advance", r)
        }
    }
}
