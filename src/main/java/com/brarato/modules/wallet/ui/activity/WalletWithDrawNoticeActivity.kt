/*
 * Shows a notice after a withdrawal request. actionStart passes a message string, which initBundle
 * writes into tv_empty. Both the button and the back icon close the screen through onBackPressed.
 */
package com.brarato.modules.wallet.ui.activity

import android.content.Context

import com.brarato.R
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_wallet_with_draw_notice.*

import org.jetbrains.anko.startActivity

/**
 * 提现申请提示界面
 */
class WalletWithDrawNoticeActivity : BaseActivity() {

    companion object {
        private const val EXTRA_NOTICE = "EXTRA_NOTICE"

        /**
         * A null context means no screen is started.
         */
        fun actionStart(context: Context?, notice: String) {
            context?.startActivity<WalletWithDrawNoticeActivity>(
                    EXTRA_NOTICE to notice
            )
        }
    }

    override fun viewDidCreated() {
        initTitleBar()
        initBundle()
        initView()
    }

    private fun initTitleBar() {
        title_bar.setNormalColor(this)
        title_bar
                .setTitle(getString(R.string.title_wallet_with_draw_success))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
    }

    private fun initBundle() {
        // If the extra is absent, tv_empty keeps its text from the layout.
        intent.getStringExtra(EXTRA_NOTICE)?.let { tv_empty.text = it }
    }

    private fun initView() {
        mBtn.onClick { onBackPressed() }
    }

    override fun buildView(): Int = R.layout.activity_wallet_with_draw_notice
}
