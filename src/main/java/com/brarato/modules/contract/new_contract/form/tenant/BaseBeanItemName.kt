/*
 * Converts any BaseBean to its display text by returning the bean's name unchanged.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.bean.BaseBean

object BaseBeanItemName : Convert<BaseBean, String> {
    override fun apply(bean: BaseBean): String {
        return bean.name
    }
}
