package com.brarato.modules.wallet.service.enity.response

/**
 * Description:钱包钱包详情返回信息
 * @Package:        com.brarato.modules.wallet.service.enity.response
 */
data class WalletProceedsInfo(
    val available_Vol: Double,
    val commonAvailableVol: Float,
    val curr_month_income: Float,
    val errorCode: String,
    val isOpenMXB: Int,
    val ocurr_income: Float,
    val readyPurchaseAmount: Float,
    val regAvailableVol: Float,
    val total_income: Float,
    val total_vol: Float,
    val payCodeFlag:Int,
    val canQuickBalance: Float

)
