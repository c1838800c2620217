/*
 * Loads the data the withdraw-cash screen needs, its proceeds info and its bound bank cards, and
 * passes each result to WithdrawCashView. Each public method creates a WalletService from the
 * BaseHttpMethod singleton and runs the request on the IO scheduler. It delivers the result on the
 * Android main thread and binds the stream to the provider's lifecycle, so the stream is disposed
 * when that lifecycle ends. Successful results go through a private method to the matching view
 * callback.
 */
package com.brarato.modules.wallet.service.presenter;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.brarato.base.mvp.BasePresent;
import com.brarato.base.service.callback.CommonSubscribe;
import com.brarato.modules.wallet.service.api.WalletService;
import com.brarato.modules.wallet.service.enity.response.BankInfoResponse;
import com.brarato.modules.wallet.service.enity.response.WalletProceedsInfo;
import com.brarato.modules.wallet.service.presenter.view.WithdrawCashView;
import com.brarato.service.model.BaseHttpMethod;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WithdrawCashPresenter extends BasePresent<WithdrawCashView> {
    /**
     * Supplies bindToLifecycle for every request, so results never reach a view whose lifecycle
     * has ended.
     */
    private LifecycleProvider<?> provider;
    private Context context;
    private WithdrawCashView withdrawCashView;

    /**
     * The context is handed to CommonSubscribe with each request, and the view receives the
     * success callbacks.
     */
    public WithdrawCashPresenter(Context context, WithdrawCashView withdrawCashView, @NotNull LifecycleProvider<?> provider) {
        super(provider);
        this.provider = provider;
        this.context = context;
        this.withdrawCashView = withdrawCashView;
    }

    /**
     * 获得钱包信息
     */
    public void getProceedInfo() {
        // subscribeOn moves the network call to an IO thread wherever it sits in the chain, and
        // observeOn makes the callback run on the main thread where the view can be touched. The
        // proceeds request uses the without-progress variant of CommonSubscribe.
        BaseHttpMethod.getInstance()
                .create(WalletService.class)
                .getProceedsInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(provider.bindToLifecycle())
                .subscribe(CommonSubscribe.<WalletProceedsInfo>newInstanceWithOutProgress(
                        context, info -> getProceedSucceed(info)));
    }

    /**
     * Reached only on success. Failures are left to CommonSubscribe.
     */
    private void getProceedSucceed(WalletProceedsInfo info) {
        withdrawCashView.getProceedSucceed(info);
    }

    /**
     * 获得银行信息
     */
    public void getBankInfo() {
        // The lifecycle transformer is typed explicitly here to match the List of BankInfoResponse
        // stream. This request subscribes through CommonSubscribe.newInstance rather than the
        // without-progress variant.
        BaseHttpMethod.getInstance()
                .create(WalletService.class)
                .getBankInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(provider.<List<BankInfoResponse>>bindToLifecycle())
                .subscribe(CommonSubscribe.<List<BankInfoResponse>>newInstance(
                        context, banks -> getBankInfoSucceed(banks)));
    }

    private void getBankInfoSucceed(List<BankInfoResponse> banks) {
        withdrawCashView.getBanksSucceed(banks);
    }

}
