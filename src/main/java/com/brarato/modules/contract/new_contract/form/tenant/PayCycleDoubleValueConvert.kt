/*
 * Builds one label for a two-part pay cycle pick by joining the left and right names, in that
 * order.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.bean.BaseBean
import com.brarato.service.entity.response.PreferencesResponse.CycleListBean

/**
 * 付款周期 支付周期列表
 */
object PayCycleDoubleValueConvert : Convert<DoubleValue<CycleListBean, BaseBean>, String> {
    override fun apply(value: DoubleValue<CycleListBean, BaseBean>?): String {
        // A null value or a null side adds an empty part, so a pick with neither side yields an
        // empty string.
        return value?.l?.name.orEmpty() + value?.r?.name.orEmpty()
    }
}
