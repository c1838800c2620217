/*
 * Carries one fee entry from a response (two numeric values, payment mode, fee type and optional
 * images) as a Parcelable for passing between Android components.
 */
package com.brarato.modules.contract.service.entity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only familyNo has a default (null), so every other argument is required.
 */
@Parcelize
data class LivingCostsItem(
        //数值1
        val balance: Float,
        //表记 t_family_code.family_no
        val familyNo: String? = null,
        //数值2
        val feeMeter: Float,
        //图片
        val images: List<String>?,
        //缴费方式代码
        val paymentMode: Int,
        //	缴费方式描述
        val paymentModeDesc: String,
        //备注
        val remark: String?,
        //费项id t_fee_type.id
        val typeId: Int,
        //费项名称
        val typeName: String) : Parcelable
