/*
 * Converts an IdCardTypeData to its name string through the form library's Convert interface, one
 * name per ID card type.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdCardTypeData

internal object IdCardTypeNameConverter : Convert<IdCardTypeData, String> {

    override fun apply(data: IdCardTypeData): String = data.name
}
