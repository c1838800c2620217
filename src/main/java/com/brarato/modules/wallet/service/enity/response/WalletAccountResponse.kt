/*
 * Wallet account data holding one nullable card number.
 */
package com.brarato.modules.wallet.service.enity.response

/**
 * 钱包账户信息
 */
class WalletAccountResponse {
    /**
     * Starts null; the private setter allows reads from anywhere but writes only inside this
     * class.
     */
    var zyCardNo: String? = null
        private set
}
