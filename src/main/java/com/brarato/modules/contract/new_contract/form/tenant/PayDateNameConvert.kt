/*
 * Returns the name of an AdvanceListBean as its option label in the first rent date list.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.PreferencesResponse.AdvanceListBean

/**
 * 首期交租日 advanceList
 */
object PayDateNameConvert : Convert<AdvanceListBean, String> {
    override fun apply(bean: AdvanceListBean): String {
        return bean.name
    }
}
