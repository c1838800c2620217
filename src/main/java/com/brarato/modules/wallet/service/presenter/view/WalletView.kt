/*
 * Receives the combined proceeds info and income list from WalletPresenter.
 */
package com.brarato.modules.wallet.service.presenter.view

import com.brarato.modules.wallet.service.enity.response.WalletInfoZip

/**
 * 钱包
 */

interface WalletView {

    fun showWalletInfo(it: WalletInfoZip)
}
