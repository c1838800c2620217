/*
 * Supplies the label for a customer source channel entry by returning its name unchanged.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.ChannelData

/**
 * 客源来源名称.
 */
object TenantSrcNameConvert : Convert<ChannelData, String> {
    override fun apply(data: ChannelData): String {
        return data.name
    }

}
