/*
 * Converts a BaseBean to its name string through the form library's Convert interface, for the pay
 * cycle's second part.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.bean.BaseBean

internal object PayCycleBaseNameConverter : Convert<BaseBean, String> {
    override fun apply(bean: BaseBean): String {
        return bean.name
    }
}
