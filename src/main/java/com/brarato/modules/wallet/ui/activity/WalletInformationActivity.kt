/*
 * Shows one trade record as a read-only list of rows. Callers start it through actionStart, which
 * puts the TradeResponse into the intent under INFO. viewDidCreated then reads the record back in
 * initBundle, and createForm builds five titled text rows from its fields. initBundle must run
 * before createForm, because createForm reads tradeResponse.
 */
package com.brarato.modules.wallet.ui.activity

import android.content.Context

import com.brarato.R
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseActivity
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.TextElement
import com.brarato.modules.wallet.service.enity.response.TradeResponse

import kotlinx.android.synthetic.main.activity_wallet_information.*

import org.jetbrains.anko.startActivity

/**
 * 账单详细页
 */
class WalletInformationActivity : BaseActivity() {

    companion object {
        const val INFO: String = "info"

        /**
         * The record is read back with getSerializableExtra, so it must travel as a Serializable
         * extra.
         */
        fun actionStart(context: Context, info: TradeResponse) {
            context.startActivity<WalletInformationActivity>(
                    INFO to info
            )
        }
    }

    /**
     * Stays null if the extra is missing or is not a TradeResponse.
     */
    private var tradeResponse: TradeResponse? = null

    /**
     * Lazy, so the Form binds to mRecyclerView only on first use, after the layout exists.
     */
    private val mForm by lazy { Form(this, mRecyclerView) }

    override fun viewDidCreated() {
        initTitleBar()
        initBundle()
        createForm()
    }

    private fun initTitleBar() {
        title_bar.setNormalColor(this)
        title_bar.setTitle("账单详情")
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
    }

    private fun initBundle() {
        val intent = intent.getSerializableExtra(INFO)
        // A safe cast yields null instead of throwing on a wrong type.
        tradeResponse = intent as? TradeResponse
    }

    private fun createForm() {
        // The rows appear in list order: type, detail, amount, time, pay method.
        mForm.replaceElements(listOf<Element<*>>(
                TextElement.createInstance(null)
                        .setTitle("类型")
                        .setValue(tradeResponse?.tradeItemTypeStr),
                TextElement.createInstance(null)
                        .setTitle("详情")
                        .setValue(tradeResponse?.address),
                TextElement.createInstance(null)
                        .setTitle("支付总额(元)")
                        .setValue(tradeResponse?.tradeBal.toString()),
                TextElement.createInstance(null)
                        .setTitle("支付时间")
                        .setValue(tradeResponse?.tradeTime),
                TextElement.createInstance(null)
                        .setTitle("支付方式")
                        .setValue(tradeResponse?.paySubChannelStr)
        ))
    }

    override fun buildView(): Int = R.layout.activity_wallet_information
}
