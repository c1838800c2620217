/*
 * Gives the label shown for a CycleListBean pay cycle option, which is simply the bean's name.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.PreferencesResponse.CycleListBean

/**
 * 付款周期 支付周期列表
 */
object PayCycleNameConvert : Convert<CycleListBean, String> {
    override fun apply(bean: CycleListBean): String {
        return bean.name
    }
}
