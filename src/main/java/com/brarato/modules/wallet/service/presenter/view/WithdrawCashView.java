/*
 * Callbacks WithdrawCashPresenter invokes on the main thread with proceeds info and the bound bank
 * card list.
 */
package com.brarato.modules.wallet.service.presenter.view;

import com.brarato.modules.wallet.service.enity.response.BankInfoResponse;
import com.brarato.modules.wallet.service.enity.response.WalletProceedsInfo;

import java.util.List;

public interface WithdrawCashView {
    void getProceedSucceed(WalletProceedsInfo info);

    void getBanksSucceed(List<BankInfoResponse> banks);
}
