/*
 * Converts a PreferencesResponse.CycleListBean to its name string through the form library's
 * Convert interface, one name per pay cycle entry.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.PreferencesResponse

internal object PayCycleNameConverter : Convert<PreferencesResponse.CycleListBean, String> {
    override fun apply(bean: PreferencesResponse.CycleListBean): String {
        return bean.name
    }
}
