/*
 * Loads the user's account data and company data together so the view can build an editing form.
 * It then checks and submits the edited form and closes the screen on success. submit takes one of
 * two paths that both end in submitSucceed: it either uploads the avatar first and puts its server
 * name into the map, or it sends the map unchanged.
 */
package com.brarato.modules.usercenter.service.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import com.eightbitlab.rxbus.Bus
import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.form.helper.Form
import com.brarato.modules.usercenter.service.api.UserService
import com.brarato.modules.usercenter.service.entity.response.User
import com.brarato.modules.usercenter.service.presenter.view.MineAccountView
import com.brarato.service.api.SettingsService
import com.brarato.service.entity.event.ModifyAccountEvent
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.entity.response.UserInfoResponse
import com.brarato.service.entity.response.UserInfoZipResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.ToastUtils
import com.brarato.utils.image.Image
import com.brarato.utils.image.ServerImage
import com.brarato.utils.image.Uploader

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 修改账户信息Presenter
 */
class MineAccountPresenter(@field:SuppressLint("StaticFieldLeak")
                           private val mContext: Context,
                           private val mView: MineAccountView,
                           provider: LifecycleProvider<*>) : BasePresent<MineAccountView>(provider) {

    /**
     * 封装 用户信息，公司信息 的接口
     */
    fun getUserInfo() {
        //用户信息
        val userInfo = BaseHttpMethod.getInstance().create(SettingsService::class.java).userInfo
        //用户公司信息
        val companyInfo = BaseHttpMethod.getInstance().create(SettingsService::class.java).companyInfo
        // zip waits for one result from each request and pairs them into UserInfoZipResponse. If
        // either request fails, the combined stream fails, so the form is built only when both
        // requests succeed.
        val observable = Observable.zip(userInfo, companyInfo, BiFunction<UserInfoResponse, CompanyInfoResponse, UserInfoZipResponse> { userInfoResponse, companyInfoResponse -> UserInfoZipResponse(userInfoResponse, companyInfoResponse) })

        // The stream runs through excute with the presenter's lifecycle provider, and the Consumer
        // receives only the success value.
        observable.excute(provider, CommonSubscribe.newInstance(mContext, Consumer<UserInfoZipResponse> { userInfoZipResponse ->
            getUserInfoZipSuccess(userInfoZipResponse)
        }))
    }

    /**
     * 封装 用户信息，公司信息 的接口 调用成功时
     *
     * @param userInfoZipResponse 封装的数据
     */
    private fun getUserInfoZipSuccess(userInfoZipResponse: UserInfoZipResponse) {
        mView.createForm(userInfoZipResponse)
    }

    /**
     * 提交修改账户信息
     *
     * @param form 表单
     */
    fun submitAccountInfo(form: Form) {
        // Returns without making any request when the form check reports the form invalid.
        if (form.extIsNotValid()) return
        form.getValue(false).subscribe({ value -> submit(value) })
    }

    private fun submit(value: MutableMap<String, Any>) {
        val service = BaseHttpMethod.getInstance().create(UserService::class.java)
        //有照片时先上传，再用上传后的文件名提交
        if (value["photo"] != null) {
            Uploader.defaultLoader()
                .upload(mContext, Uploader.Prefix.avatar, value["photo"] as Image)
                .flatMap { v: List<ServerImage> ->
                    val name = v[0].name!!
                    // Overwrites the Image object in the same map with the uploaded name, so the
                    // request carries a string in place of the image.
                    value["photo"] = name
                    service.reviseUseInfo(value).subscribeOn(Schedulers.io())
                }
                .also {
                    it.excute(provider, CommonSubscribe.newInstance(mContext, Consumer<User> {
                        submitSucceed()
                    }))
                }

        } else {
            // Without a photo entry, the map goes to reviseUseInfo exactly as the form produced
            // it.
            service.reviseUseInfo(value).also {
                it.excute(provider, CommonSubscribe.newInstance(mContext, Consumer<User> {
                    submitSucceed()
                }))
            }
        }
    }

    /**
     * Posts ModifyAccountEvent on the bus before the screen closes, then shows the toast and
     * finishes the screen. The cast throws ClassCastException if mContext is not an Activity.
     */
    private fun submitSucceed() {
        Bus.send(ModifyAccountEvent())
        ToastUtils.showShort(mContext, "修改成功")
        (mContext as Activity).finish()
    }

}
