package com.brarato.modules.wallet.service.enity.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Description:提现的返回
 * @Package:        com.brarato.modules.wallet.service.enity.response
 */
@Parcelize
data class WithdrawCashResponse(
    val errorCode: String?,
    val message: String
) : Parcelable
