/*
 * Predicate that is true only for options whose description is exactly 其他, with no trimming or
 * other normalising.
 */
package com.brarato.ui.form.create

import com.brarato.service.entity.litepal.IdentifiableModel

/**
 * 判断是否为其他
 */
object OtherOptionFilter : (IdentifiableModel) -> Boolean {

    override fun invoke(p1: IdentifiableModel) = p1.description == "其他"
}
