/*
 * Runs the entry login screen, which offers password login or one-tap login through the
 * phone-number auth helper; this activity is also the helper's token listener. viewDidCreated
 * creates the helper, asks for permissions before checking the environment, and styles the auth
 * page. Tapping the no-password button registers a custom view and requests a token.
 * onTokenSuccess parses the token, exchanges it with the server and passes the result to
 * LoginModel, while onTokenFailed opens LoginActivity in most cases. The helper must be assigned
 * before any tap or callback, and it is released in onDestroy.
 */
package com.brarato.ui.activity.login

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.LogUtil
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.showError
import com.brarato.ext.getFlavorName
import com.brarato.ext.requestPermission
import com.brarato.ui.activity.login.model.LoginApi
import com.brarato.ui.activity.login.model.LoginModel
import com.brarato.ui.activity.login.model.PhoneAuthRes
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_primary_login.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

@Route(path = "/userCenter/login")
class PrimaryLoginActivity : BaseActivity(), TokenResultListener {
    /**
     * Assigned in initPhoneAuth during viewDidCreated. authLogin, the token callbacks and
     * onDestroy all use it, so none of them may run before that.
     */
    private lateinit var phoneAuthHelper: PhoneNumberAuthHelper

    override fun buildView(): Int = R.layout.activity_primary_login

    override fun viewDidCreated() {
        setLightStatus(true)
        initPhoneAuth()
        initDynamicView()
        login_by_psd.setOnClickListener {
            startActivity<LoginPsdActivity>()
        }

        login_no_psd.setOnClickListener {
            // Disabled so repeated taps cannot start overlapping token requests; onStart turns it
            // back on when this screen is shown again.
            login_no_psd.isClickable = false
            authLogin()
        }
    }

    private fun authLogin() {
        // Earlier registered views are cleared first, so each request registers exactly one
        // "my_tv" view. Tapping that view closes the auth page and opens the regular
        // LoginActivity.
        phoneAuthHelper.removeAuthRegisterViewConfig()
        phoneAuthHelper.addAuthRegistViewConfig("my_tv",
                AuthRegisterViewConfig.Builder()
                        .setView(initDynamicView())
                        .setRootViewId(1)
                        .setCustomInterface { phoneAuthHelper.quitAuthActivity();startActivity<LoginActivity>() }
                        .build()
        )
        // Requests the token with a 5000 ms timeout; the outcome arrives through onTokenSuccess or
        // onTokenFailed.
        phoneAuthHelper.getLoginToken(5000)
    }

    private fun initDynamicView(): TextView {
        // Builds a new right-aligned, vertically centered white 16sp label with a 15dp end margin
        // on each call, so every registration gets its own view instance.
        val textView = TextView(applicationContext)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        layoutParams.setMarginEnd(dpInt(15f))


        textView.text = "其他手机号登录"
        textView.setTextColor(Color.WHITE)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        textView.layoutParams = layoutParams
        return textView
    }

    override fun onStart() {
        super.onStart()
        animateBg()
        // Re-enables the button that the no-password click disabled.
        login_no_psd.isClickable = true
    }

    private fun animateBg() {
        // The background scales down from 1.4x to 1x over 4000 ms, and this replays each time
        // onStart runs.
        val scaleX = ObjectAnimator.ofFloat(img_login_bg, "scaleX", 1.4f, 1f)
        val scaleY = ObjectAnimator.ofFloat(img_login_bg, "scaleY", 1.4f, 1f)
        AnimatorSet().apply {
            duration = 4000
            play(scaleX).with(scaleY)
        }.start()
    }

    private fun login(token: String) {


        // Posts the request setup to the main thread, whatever thread onTokenSuccess ran on.
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // On success, the response goes to LoginModel.checkIn with its mobile phone,
                    // or with an empty string when that is null.
                    Net.retrofit.create(LoginApi::class.java)
                            .loginAuth(token)
                            .enqueue(NetCallback(onSuccess = {
                                LoginModel(this, this).checkIn(it, it.mobilePhone ?: "")
                            }))
                }
    }


    private fun initPhoneAuth() {

        phoneAuthHelper = PhoneNumberAuthHelper.getInstance(this.context, this)
        phoneAuthHelper.setDebugMode(false)
        // checkAuthEnvEnable runs only once both permissions are granted. A refusal only shows an
        // error and skips the environment check.
        requestPermission(arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (it) {
                phoneAuthHelper.checkAuthEnvEnable()
            } else {
                showError("请允许相关权限")
            }
        }
        // Base styling for the auth page. The privacy calls chained on below are applied later, so
        // their setCheckboxHidden(false) wins and the checkbox ends up shown.
        val authUIConfig = AuthUIConfig.Builder()
                .setLogBtnText("登录/注册")
                .setLogBtnBackgroundPath("bg_login_btn_auth")
                .setNavReturnImgPath("icon_white_back")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSize(16)
                .setLogoImgPath("ic_login_mianmi")
                .setNavColor(Color.TRANSPARENT)
                .setNavText("")
                .setNavTextSize(18)
                .setNavTextColor(Color.WHITE)
                .setLogoHeight(124)
                .setLogoWidth(124)
                .setNumberSize(26)
                .setNumberColor(Color.WHITE)
                .setSloganHidden(true)
                .setPrivacyState(true)
                .setCheckboxHidden(true)
                .setLogoOffsetY(120)
                .setNumFieldOffsetY(250)
                .setLogBtnOffsetY(314)
                .setSwitchAccText("本机免密登录")
                .setSwitchAccTextSize(26)
                .setSwitchOffsetY(52)
                .setSwitchAccTextColor(Color.WHITE)
                .setSwitchClicker(View.OnClickListener { })


        // The privacy entry's title and link both embed getFlavorName(), so each flavor shows its
        // own agreement.
        phoneAuthHelper.setAuthUIConfig(
                authUIConfig
                        .setAppPrivacyOne("${getFlavorName()}隐私协议", "https://www.privacy-host.example/wap/about/about-privacy?eAppName=${"Fangzhuzhu".toUpperCase()}&appName=${getFlavorName()}")
                        .setAppPrivacyColor(Color.parseColor("#66FFFFFF"), Color.WHITE)
                        .setPrivacyState(true)
                        .setCheckboxHidden(false)
                        .setProtocolGravity(Gravity.CENTER_HORIZONTAL)
                        .setUncheckedImgPath("ic_check_false")
                        .setCheckedImgPath("ic_check_true")
                        .create()
        )

    }

    override fun onTokenFailed(p0: String?) {
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // While this activity is still on top of the stack, any failure opens
                    // LoginActivity at once and the payload is only logged.
                    if (LifeCycle.stackTop().localClassName == "ui.activity.login.PrimaryLoginActivity") {
                        startActivity<LoginActivity>()
                        LogUtil.e("wsl", "失败1：$p0")
                        return@subscribe
                    }
                    // Otherwise a null payload causes no action at all.
                    p0?.let {
                        try {
                            LogUtil.e("wsl", "失败2：$p0")
                            val fromJson = Gson().fromJson(p0, PhoneAuthRes::class.java)
                            // These two codes return without navigating and leave the auth page as
                            // it is. Any other code closes it and opens LoginActivity with the
                            // failure tip flag set.
                            if (fromJson.code == "-72931" || fromJson.code == "200020") return@subscribe
                            phoneAuthHelper.quitAuthActivity()
                            startActivity(intentFor<LoginActivity>("isShowAuthFailTip" to true))
                        } catch (e: Exception) {
                            // A payload that fails to parse is treated like an unlisted code.
                            phoneAuthHelper.quitAuthActivity()
                            startActivity(intentFor<LoginActivity>("isShowAuthFailTip" to true))
                        }
                    }
                }

    }

    override fun onTokenSuccess(p0: String?) {
        LogUtil.e("wsl", "success")
        p0?.let {
            try {
                // A response without a token, or one that fails to parse, ends here without
                // logging in or navigating.
                Gson().fromJson(p0, PhoneAuthRes::class.java).token?.let {
                    login(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper after the activity's own teardown; this is the only place it is
        // freed.
        phoneAuthHelper.onDestroy()
    }
}
