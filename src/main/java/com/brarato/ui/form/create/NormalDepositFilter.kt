/*
 * Predicate that accepts a model only when its description exactly equals the fixed label string.
 */
package com.brarato.ui.form.create

import com.brarato.service.entity.litepal.IdentifiableModel

object NormalDepositFilter : (IdentifiableModel) -> Boolean {
    override fun invoke(it: IdentifiableModel): Boolean = it.description == "常规押金"
}
