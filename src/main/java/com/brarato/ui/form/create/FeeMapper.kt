/*
 * Exposes FeeMap through Convert, building a new map from the float element on each call.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert

object FeeMapper : Convert<Element<Float>, Map<String, Any?>> {
    override fun apply(t: Element<Float>): FeeMap = FeeMap(t)
}
