/*
 * Gives the display text for a stored identity card type record, which is its name.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdCardTypeData

object IdCardTypeName : Convert<IdCardTypeData, String> {
    override fun apply(t: IdCardTypeData): String {
        return t.name
    }
}
