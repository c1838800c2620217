/*
 * Backs a user-centre screen with three independent actions: loading user and company details,
 * opening the meter list, and choosing which wallet screen to open. Each public method builds a
 * Retrofit-style service from BaseHttpMethod and wraps a private success handler in a
 * CommonSubscribe. It then hands both to excute together with the lifecycle provider. Results go
 * either to MineView or into a new activity started from mContext. No state is kept between calls
 * apart from the context and view passed to the constructor.
 */
package com.brarato.modules.usercenter.service.presenter

import android.content.Context
import android.content.Intent

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.device.service.api.MeterRecorderService
import com.brarato.modules.device.ui.activity.meter.MetersActivity
import com.brarato.modules.usercenter.service.presenter.view.MineView
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.modules.wallet.service.enity.response.WalletAccountResponse
import com.brarato.modules.wallet.ui.activity.TradeRecorderActivity
import com.brarato.modules.wallet.ui.activity.WalletNotOpenActivity
import com.brarato.service.api.SettingsService
import com.brarato.service.entity.bean.MeterTypeBean
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.entity.response.MeterTypeResponse
import com.brarato.service.entity.response.UserInfoResponse
import com.brarato.service.entity.response.UserInfoZipResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.SharedPreferencesUtils
import com.brarato.utils.ToastUtils

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import java.io.Serializable
import java.util.ArrayList

import org.jetbrains.anko.startActivity

class MinePresenter(private val mContext: Context, provider: LifecycleProvider<FragmentEvent>, private val mView: MineView) : BasePresent<MineView>(provider) {


    /**
     * 获取用户信息
     */
    fun getAccountInfo() {
        val responseObservable = BaseHttpMethod.getInstance().create(SettingsService::class.java).userInfo
        val getDetail = BaseHttpMethod.getInstance().create(SettingsService::class.java).companyInfo
        // zip pairs the first user-info emission with the first company-info emission, so the
        // handler runs only once both requests have produced a value.
        val ocrResponse = Observable.zip(responseObservable, getDetail,
                BiFunction<UserInfoResponse, CompanyInfoResponse, UserInfoZipResponse> { userInfoResponse, companyInfoResponse -> UserInfoZipResponse(userInfoResponse, companyInfoResponse) })
        val subscribe = CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer<UserInfoZipResponse> { getUserInfoZipSuccess(it) })

        excute(ocrResponse, provider, subscribe)

    }

    private fun getUserInfoZipSuccess(userInfoZipResponse: UserInfoZipResponse) {
        val userInfoResponse = userInfoZipResponse.userInfoResponse
        val companyInfoResponse = userInfoZipResponse.companyInfoResponse
        mView.showUserInfo(userInfoZipResponse)
        // The company id from the user response is stored under the "companyId" key in shared
        // preferences, overwriting any earlier value each time the info loads.
        SharedPreferencesUtils.put(mContext, "companyId", userInfoResponse.companyId)
        // The company icon is lit only when authStatus equals 2. For any other value, nothing is
        // called, so the view keeps whatever state it already had.
        if (2 == companyInfoResponse.authStatus) {
            mView.showCompanyIconLight()
        }
    }

    /**
     * 获取仪表类型
     */
    fun getMeterType() {
        val userInfoResponse = BaseHttpMethod.getInstance().create(MeterRecorderService::class.java).meterType

        val subscribe = CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer<CommonResponse<MeterTypeResponse>> { getMeterTypeSucceed(it) })

        excute(userInfoResponse, provider, subscribe)
    }

    private fun getMeterTypeSucceed(r: CommonResponse<MeterTypeResponse>) {
        val data = r.data
        // An empty list stops here with a toast, so MetersActivity is never opened without types.
        if (data.isEmpty()){
            ToastUtils.showShort(mContext, "您未添加仪表，请先前往PC端添加")
            return
        }
        val meterTypeBeans: ArrayList<MeterTypeBean> = mutableListOf<MeterTypeBean>() as ArrayList<MeterTypeBean>
        // Destructuring is positional: the 4th component becomes the name and the 5th the id.
        // Reordering the properties of the element class would silently swap or change these
        // values.
        for ((_, _, _, name, id) in data) {
            meterTypeBeans.add(MeterTypeBean(id, name))
        }
        val typeBeans: ArrayList<MeterTypeBean> = mutableListOf<MeterTypeBean>() as ArrayList<MeterTypeBean>
        // Keeps the first occurrence of each bean in its original order, using MeterTypeBean's
        // equals through contains. For example, [A, B, A] becomes [A, B].
        for (item in meterTypeBeans) {
            if (!typeBeans.contains(item)) {
                typeBeans.add(item)
            }
        }
        val intent = Intent(mContext, MetersActivity::class.java)
        // The cast selects the Serializable overload of putExtra, so MetersActivity must read
        // "meterType" back as a Serializable list.
        intent.putExtra("meterType", typeBeans as Serializable)
        mContext.startActivity(intent)
    }

    /**
     * 获取当前开户状态
     * 如果是超级管理员身份,发请求判断是否是已开户状态。
     * 如果是其他身份、则直接跳转到交易流水页面
     */
    fun getWalletState() {
        val user = UserManager.getInstance().currentUser
        // Only a user whose superflag is exactly 1 triggers the account-state request. Every other
        // value goes straight to the trade records screen.
        if (user.superflag != 1) {
            mContext.startActivity<TradeRecorderActivity>() // 跳到交易流水
        } else {
            val accountState = BaseHttpMethod.getInstance().create(WalletService::class.java).accountState
            val subscribe = CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer<WalletAccountResponse> { this.getWalletStateSuccess(it) })
            excute(accountState, provider, subscribe)
        }
    }

    private fun getWalletStateSuccess(response: WalletAccountResponse) {
        val zyCardNo = response.zyCardNo
        // isNullOrEmpty treats both a missing and a blank-length card number as "not opened",
        // sending the user to WalletNotOpenActivity.
        if (zyCardNo.isNullOrEmpty()) {
            mContext.startActivity<WalletNotOpenActivity>()
        } else {
            mContext.startActivity<TradeRecorderActivity>()
        }
    }

}
