/*
 * Turns a BaseBean pay cycle option into its label by returning the bean's name as is.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.bean.BaseBean

/**
 * 付款周期 支付周期列表
 */
object PayCycleBaseNameConvert : Convert<BaseBean, String> {
    override fun apply(bean: BaseBean): String {
        return bean.name
    }
}
