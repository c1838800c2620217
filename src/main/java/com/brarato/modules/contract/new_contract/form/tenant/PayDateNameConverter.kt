/*
 * Converts a PreferencesResponse.AdvanceListBean to its name string through the form library's
 * Convert interface, one name per pay date option.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.PreferencesResponse

internal object PayDateNameConverter : Convert<PreferencesResponse.AdvanceListBean, String> {

    override fun apply(bean: PreferencesResponse.AdvanceListBean): String {
        return bean.name
    }
}
