/*
 * Converts a CycleListBean into the text shown for it in lists, which is its name.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.PreferencesResponse.CycleListBean

object CycleListItemName : Convert<CycleListBean, String> {
    override fun apply(bean: CycleListBean): String {
        return bean.name
    }
}
