package com.brarato.modules.wallet.service.enity.response

/**
 * Description:合并钱包详情与收益列表
 * @Package:        com.brarato.modules.wallet.service.enity.response
 */
data class WalletInfoZip(val walletProceedsInfo: WalletProceedsInfo, val list:List<Float>)
