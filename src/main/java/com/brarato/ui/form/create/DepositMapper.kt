/*
 * Wraps DepositMap as a Convert, so a deposit picker element becomes a key-value map. A fresh map
 * is built on each call.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel

object DepositMapper : Convert<Element<DoubleValue<IdentifiableModel, Int>>, Map<String, Any?>> {
    override fun apply(v: Element<DoubleValue<IdentifiableModel, Int>>): DepositMap = DepositMap(v)

}
