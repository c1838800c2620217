/*
 * Checks a new password locally, sends the mobile number and password to the modify-password
 * endpoint, and on success restarts the app at the login screen. Validation runs before any
 * request is built, so invalid input never reaches the network.
 */
package com.brarato.modules.usercenter.service.presenter

import android.content.Context
import android.content.Intent

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.usercenter.service.api.LoginService
import com.brarato.modules.usercenter.service.entity.response.User
import com.brarato.modules.usercenter.service.presenter.view.ModifyPswAptView
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.activity.login.LoginActivity
import com.brarato.utils.ToastUtils

import io.reactivex.functions.Consumer

class ModifyPswPresenter(private val mContext: Context, private val mView: ModifyPswAptView,provider:LifecycleProvider<*>):BasePresent<ModifyPswAptView>(provider){
    /**
     * 修改密码
     * @param mobilePhone   手机号码
     * @param psw         新密码
     * @param pswConfirm  再次确认新密码
     */
    fun modifyPsw(mobilePhone:String,psw :String,pswConfirm:String){
        // Only the first entry's length is checked; the confirmation must equal it exactly. For
        // example, "12345" is rejected here, before the match check runs.
        if (psw.length < 6) {
            ToastUtils.showShort(mContext, "密码不得小于6位")
            return
        }

        if (psw != pswConfirm) {
            ToastUtils.showShort(mContext, "两次密码不一致,请重新填写")
            return
        }
        // The confirmation value is not sent; the request carries only "mobile" and "password".
        val paramMap = mutableMapOf<String,Any>()
        paramMap["mobile"] = mobilePhone
        paramMap["password"] =psw
        val shopStatisticsResponseObservable = BaseHttpMethod.getInstance().create(LoginService::class.java).modifyPsw(paramMap)

        // The returned User payload is ignored; only successful delivery matters.
        val subscribe = CommonSubscribe.newInstance<User>(mContext, Consumer { modifySuccess() })
        excute(shopStatisticsResponseObservable, provider, subscribe)
    }
    /**
     * 修改密码成功
     */
    private fun modifySuccess() {
        ToastUtils.showShort(mContext, "密码修改成功, 请使用新密码登陆")
        val intent = Intent(mContext, LoginActivity::class.java)
        // CLEAR_TASK takes effect only together with NEW_TASK. The pair removes the existing
        // activity stack, so Back cannot return to screens from the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext.startActivity(intent)
    }
}
