/*
 * Converts an AdvanceListBean to the text shown for it, which is just its name field.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.PreferencesResponse.AdvanceListBean

object AdvanceListItemName : Convert<AdvanceListBean, String> {
    override fun apply(bean: AdvanceListBean): String {
        return bean.name
    }
}
