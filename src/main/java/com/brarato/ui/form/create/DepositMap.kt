/*
 * Flattens a model/integer pair into a map: the element's tag maps to the model ID and
 * "depositType" to the integer. The map is empty when the value is null.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel

class DepositMap(private val v: Element<DoubleValue<IdentifiableModel, Int>>) : HashMap<String, Any?>() {
    init {
        v.value?.run {
            put(v.tag, l.ID)
            put("depositType", r)
        }
    }
}
