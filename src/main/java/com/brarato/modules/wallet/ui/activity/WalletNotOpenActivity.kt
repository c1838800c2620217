/*
 * Guide screen for a wallet that is not open yet: it only inflates its layout and sets a title bar
 * whose back icon calls onBackPressed.
 */
package com.brarato.modules.wallet.ui.activity

import com.brarato.R
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_wallet_not_open.*

/**
 * 钱包界面引导
 */
class WalletNotOpenActivity : BaseActivity() {
    override fun viewDidCreated() {
        initTitleBar()
    }

    private fun initTitleBar() {
        title_bar.setNormalColor(this)
        title_bar.setTitle(getString(R.string.title_wallet))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
    }

    override fun buildView(): Int = R.layout.activity_wallet_not_open
}
