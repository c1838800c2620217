/*
 * Describes one cost entry with Float amounts, Int codes and optional images; omitted scalar
 * fields default to zero or an empty string.
 */
package com.brarato.modules.contract.service.entity.response

data class EditLivingCostsItem(
        val feeMeter: Float = 0F,
        val images: List<ImagesItem>?,
        val balance: Float = 0F,
        val paymentMode: Int = 0,
        val familyNo: String = "",
        val remark: String = "",
        val typeId: Int = 0
)
