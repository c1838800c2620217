/*
 * Labels a paired cycle choice by joining the left and right names.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.bean.BaseBean
import com.brarato.service.entity.response.PreferencesResponse.CycleListBean

object CycleDoubleValueName : Convert<DoubleValue<CycleListBean, BaseBean>, String> {
    override fun apply(value: DoubleValue<CycleListBean, BaseBean>?): String {
        val leftName = value?.l?.name
        val rightName = value?.r?.name
        // A null value or a null side adds nothing, so if only the left side is set the label is
        // just its name.
        return leftName.orEmpty() + rightName.orEmpty()
    }
}
