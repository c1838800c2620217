/*
 * Joins the left cycle name and the right BaseBean name into one string.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.bean.BaseBean
import com.brarato.service.entity.response.PreferencesResponse

internal object PayCycleDoubleValueConverter : Convert<DoubleValue<PreferencesResponse.CycleListBean, BaseBean>, String> {
    override fun apply(value: DoubleValue<PreferencesResponse.CycleListBean, BaseBean>?): String {
        // A null value or a missing side adds an empty string, so names A and B give AB and a null
        // right side gives just A.
        return value?.l?.name.orEmpty() + value?.r?.name.orEmpty()
    }
}
