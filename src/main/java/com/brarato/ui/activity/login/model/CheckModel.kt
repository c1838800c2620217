/*
 * Wraps the verification-code requests of a login screen: fetching a picture code, sending an SMS
 * code that depends on it, sending a voice code, and checking an entered code. getPicCode must
 * succeed before sendMessageCode, because it records the code type and stores the session part of
 * the first Set-Cookie header, and sendMessageCode sends both back. Each request is bound to the
 * lifecycle provider through excute and reports to the caller's lambdas.
 */
package com.brarato.ui.activity.login.model

import android.content.Context
import android.graphics.Bitmap

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.enumpackage.LoginEnum
import com.brarato.app.ext.excute
import com.brarato.modules.usercenter.service.api.SendMessageService
import com.brarato.service.callback.MySubscriber
import com.brarato.service.converter.GsonResponseBodyConverterPicCode
import com.brarato.service.converter.MyGsononverterFactory
import com.brarato.service.model.BaseHttpMethod

class CheckModel(
    private val context: Context,
    private val provider: LifecycleProvider<*>
) {

    private val service = BaseHttpMethod.getInstance().create(SendMessageService::class.java)

    /**
     * Stays null until getPicCode succeeds, and sendMessageCode force-unwraps it.
     */
    private var mSession: String? = null
    /**
     * Starts as the dynamic-login type, and getPicCode overwrites it. sendMessageCode and
     * sendVoiceCode both send the current value.
     */
    private var type = LoginEnum.DYNAMIC_LOGIN.typeId

    /**
     * 获取验证码图片
     */
    fun getPicCode(
        codeType: LoginEnum,
        listener: (Bitmap?) -> Unit,
        onError: () -> Unit
    ) {
        type = codeType.typeId
        // This separate Retrofit uses the picture-code converter, so the response body arrives as
        // the Bitmap that is passed to listener.
        val retrofit = BaseHttpMethod.getRetrofitWithoutConverterFactory()
            .addConverterFactory(MyGsononverterFactory.create(GsonResponseBodyConverterPicCode()))
            .build()
        val request = retrofit.create(SendMessageService::class.java)
            .getPicCode(type)

        request.excute(provider, MySubscriber.newInstanceWithOutProgress(context, {
            val ck = it.headers().values("Set-Cookie")[0]
            // Keeps the cookie text before the first semicolon, for example "SID=abc; Path=/"
            // becomes "SID=abc".
            mSession = ck.substring(0, ck.indexOf(";"))
            listener(it.body())
        }, { onError() }))
    }

    /**
     * 发送短信验证码 带图片
     */
    fun sendMessageCode(
        phone: String,
        imgCode: String?,
        listener: () -> Unit,
        error: () -> Unit
    ) {
        // Both force-unwraps throw NullPointerException if getPicCode has not succeeded or if
        // imgCode is null.
        val request = service.sendMessageCodeByPicture(mSession!!, phone, type, imgCode!!)
        request.excute(provider, MySubscriber.newInstanceWithOutProgress(context, {
            listener()
        }, {
            error()
        }))
    }

    /**
     * 发送语音验证码
     */
    fun sendVoiceCode(phone: String, listener: () -> Unit) {
        val request = service.sendVoiceCode(phone, type)
        // Only a success lambda is passed, so a failure never reaches the caller.
        request.excute(provider, MySubscriber.newInstance(context, {
            listener()
        }))
    }

    /**
     * 检查验证码是否正确
     */
    fun checkCode(
        phone: String,
        code: String,
        success: () -> Unit,
        failed: () -> Unit
    ) {
        // Sends only the phone and the code, without the session or the type.
        service.checkMessageCode(phone, code).excute(
            provider,
            MySubscriber.newInstanceWithOutProgress(context, {
                success()
            }, { failed() })
        )
    }
}
