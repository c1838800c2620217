/*
 * Declares the Retrofit endpoints the wallet screens call: proceeds info, monthly income, account
 * state, trade records, current user code, bound bank cards, department levels, pay-password
 * change and withdrawal. Each method returns an RxJava Observable, so the HTTP request is sent
 * only when it is subscribed. Paths resolve against the base URL of the Retrofit instance that
 * creates the service.
 */
package com.brarato.modules.wallet.service.api;

import com.brarato.base.response.CommonResponse;
import com.brarato.modules.wallet.service.enity.response.BankInfoResponse;
import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse;
import com.brarato.modules.wallet.service.enity.response.ModifyPayPsResponse;
import com.brarato.modules.wallet.service.enity.response.TradeResponse;
import com.brarato.modules.wallet.service.enity.response.WalletAccountResponse;
import com.brarato.modules.wallet.service.enity.response.WalletProceedsInfo;
import com.brarato.modules.wallet.service.enity.response.WithdrawCashResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

/**
 * QueryMap entries become query parameters and Body maps are serialized by the instance's
 * converter. Trade records come wrapped in CommonResponse, while the other calls return bare
 * models. getDepartLevel returns one inner list per hierarchy level, which is the shape
 * GetDepartHelper takes.
 */
public interface WalletService {
    /**
     * 余额收益信息
     */
    @GET("zybank/proceedsInfo")
    Observable<WalletProceedsInfo> getProceedsInfo();

    /**
     * 月度收益
     */
    @GET("zybank/companyIncome")
    Observable<List<Float>> getProceedsIncome();

    /**
     * 查询账户状态
     */
    @GET("zybank/queryAccount")
    Observable<WalletAccountResponse> getAccountState();

    /**
     * 查询交易记录
     */
    @GET("zybank/getTradeRecord")
    Observable<CommonResponse<TradeResponse>> getTradeRecorder(@QueryMap Map<String, Object> params);

    /**
     * 返回当前用户code
     */
    @GET("users/curr-user-code")
    Observable<String> getUserCode();

    /**
     * 获得绑定的银行卡信息
     */
    @GET("wallet/bank-cards")
    Observable<List<BankInfoResponse>> getBankInfo();

    /**
     * 部门层级列表
     */
    @GET("departments/department-level-list")
    Observable<List<List<DepartLevelResponse>>> getDepartLevel(@QueryMap Map<String,Object> params);

    /**
     * 修改支付密码
     */
    @PUT("wallet/modify-code")
    Observable<ModifyPayPsResponse> modifyPayPs(@Body Map<String,Object> params);

    /**
     * 申请提现
     */
    @POST("zybank/applyRedemption")
    Observable<WithdrawCashResponse> withdrawCash(@Body Map<String,Object> params);
}
