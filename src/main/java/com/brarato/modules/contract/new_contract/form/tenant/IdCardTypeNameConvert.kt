/*
 * Supplies the display text for an ID card type entry by returning its name unchanged.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdCardTypeData

object IdCardTypeNameConvert : Convert<IdCardTypeData, String> {
    override fun apply(data: IdCardTypeData): String {
        return data.name
    }

}
