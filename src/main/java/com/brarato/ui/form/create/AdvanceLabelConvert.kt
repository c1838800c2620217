/*
 * Builds a rent-collection label from a paired option and number: the option's description, then
 * the number, then a suffix picked by the option's id.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel

/**
 * 构建收租
 */
object AdvanceLabelConvert : Convert<DoubleValue<IdentifiableModel, Int>, String> {
    override fun apply(value: DoubleValue<IdentifiableModel, Int>): String {
        // The left value must be non-null or !! throws; id 1 adds 天收租, any other id adds 号收租, so
        // description A, r 5 and id 2 give A5号收租.
        return value.l!!.description + value.r + if (value.l!!.id == 1) "天收租" else "号收租"
    }
}
