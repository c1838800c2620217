/*
 * Loads the wallet home screen's proceeds info and income list as two parallel requests to
 * WalletService and hands them to the view as one WalletInfoZip. getInfo builds both requests,
 * pairs their results with Observable.zip, and subscribes through CommonSubscribe using the
 * lifecycle provider passed to BasePresent.
 */
package com.brarato.modules.wallet.service.presenter

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.modules.wallet.service.enity.response.WalletInfoZip
import com.brarato.modules.wallet.service.enity.response.WalletProceedsInfo
import com.brarato.modules.wallet.service.presenter.view.WalletView
import com.brarato.service.model.BaseHttpMethod

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

/**
 * 钱包首页逻辑
 */
class WalletPresenter(private val mContext: Context,
                      private val mView: WalletView,
                      provider: LifecycleProvider<*>)
    : BasePresent<WalletView>(provider) {

    /**
     * The zip emits only after both requests have emitted. If either one fails, the combined
     * stream fails and showWalletInfo is not called.
     */
    fun getInfo() {
        val amount = BaseHttpMethod.getInstance()
                .create(WalletService::class.java)
                .proceedsInfo
        val amountIncome = BaseHttpMethod.getInstance()
                .create(WalletService::class.java)
                .proceedsIncome
        val observable = Observable.zip(amount, amountIncome,
                BiFunction<WalletProceedsInfo, List<Float>, WalletInfoZip> { t1, t2 -> WalletInfoZip(t1, t2) })

        val subscribe = CommonSubscribe.newInstance(mContext,
                Consumer<WalletInfoZip> { t ->
                    mView.showWalletInfo(t)
                })
        observable.excute(provider, subscribe)
    }


}
