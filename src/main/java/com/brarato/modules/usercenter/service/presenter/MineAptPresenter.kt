/*
 * Fetches the company record for MineAptView to turn into an editing form. It then sends the
 * edited form values and closes the screen once the server accepts them.
 */
package com.brarato.modules.usercenter.service.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.form.helper.Form
import com.brarato.modules.usercenter.service.api.UserService
import com.brarato.modules.usercenter.service.presenter.view.MineAptView
import com.brarato.service.api.SettingsService
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.ToastUtils

import io.reactivex.functions.Consumer

/**
 * 修改公司信息的P
 */
class MineAptPresenter(@field:SuppressLint("StaticFieldLeak")
                       internal val mContext: Context,
                       private val mView: MineAptView,
                       provider: LifecycleProvider<*>) : BasePresent<MineAptView>(provider) {
    /**
     * The response is handed straight to the view to build its form, and the presenter keeps no
     * copy of it.
     */
    fun getCompanyInfo() {
        BaseHttpMethod.getInstance().create(SettingsService::class.java)
            .companyInfo.also {
                it.excute(provider, CommonSubscribe.newInstance(mContext, Consumer<CompanyInfoResponse> { companyInfoResponse ->
                    getCompanyInfoSuccess(companyInfoResponse)
                }))
            }
    }

    private fun getCompanyInfoSuccess(companyInfoResponse: CompanyInfoResponse) {
        mView.createForm(companyInfoResponse)
    }

    fun submitAptInfo(form: Form) {
        // An invalid form returns here, before any request is made.
        if (form.extIsNotValid()) return
        // Each value map the form emits is sent unchanged to reviseCompanyInfo. The response body
        // is not used, which is why the Consumer is typed Any.
        form.getValue(false).subscribe{ value ->
            BaseHttpMethod.getInstance().create(UserService::class.java)
                .reviseCompanyInfo(value).also {
                    it.excute(provider, CommonSubscribe.newInstance(mContext, Consumer<Any> {
                        submitSucceed()
                    }))
                }
        }
    }

    /**
     * Shows the toast, then finishes the screen, and throws ClassCastException if mContext is not
     * an Activity. Unlike the account presenter, it posts no bus event.
     */
    internal fun submitSucceed() {
        ToastUtils.showShort(mContext, "修改成功")
        (mContext as Activity).finish()
    }
}
