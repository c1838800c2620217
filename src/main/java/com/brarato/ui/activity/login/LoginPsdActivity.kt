/*
 * Signs in with phone number and password, with links to code login, password recovery and the
 * privacy policy. Both fields are checked only for emptiness before LoginModel.loginWithPassword
 * receives them, and any error message it reports is shown as a notice.
 */
package com.brarato.ui.activity.login

import android.text.TextUtils
import android.view.WindowManager
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.usercenter.ui.activity.MinePrivacyActivity
import com.brarato.ui.activity.login.model.LoginModel
import com.brarato.ui.activity.login.model.SpanModel
import com.brarato.utils.EditHelper
import com.brarato.utils.NoticeUtil
import kotlinx.android.synthetic.main.activity_login_psd.*
import org.jetbrains.anko.startActivity

class LoginPsdActivity : BaseActivity() {

    override fun buildView(): Int = R.layout.activity_login_psd

    override fun setContentView(layoutResID: Int) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.setContentView(layoutResID)
    }


    override fun viewDidCreated() {

        setPrivacyPolicy()

        codeLoginBtn.setOnClickListener {
            fastLogin()
        }

        forgetPsdBtn.setOnClickListener {
            onForgetPassword()
        }

        loginBtn.setOnClickListener {
            onLoginClicked()
        }

        EditHelper().watchEditText(phoneTxt)
        EditHelper().editOnSizeChange(passwordTxt)
    }

    private fun fastLogin() {
        startActivity<LoginActivity>()
        // Finishing replaces this screen with code login, so back from LoginActivity does not
        // return here.
        finish()
    }

    private fun onLoginClicked() {
        // TextUtils.isEmpty is true for null or zero length. A field holding only spaces passes
        // this check and is then sent as "".
        if (TextUtils.isEmpty(phoneTxt.text)) {
            NoticeUtil.showAlert(this, "请输入手机号")
            return
        }

        if (TextUtils.isEmpty(passwordTxt.text)) {
            NoticeUtil.showAlert(this, "请输入密码")
            return
        }

        // Spaces are stripped, so "138 0013 8000" is sent as "13800138000".
        val phone = phoneTxt.text.toString().replace(" ", "")
        val password = passwordTxt.text.toString()
        val model = LoginModel(this, this)
        model.loginWithPassword(phone, password) { msg ->
            NoticeUtil.showError(this, msg)
        }
    }

    private fun onForgetPassword() {
        // No finish here, so back from ForgetPsdActivity returns to this screen.
        startActivity<ForgetPsdActivity>()
    }

    private fun setPrivacyPolicy() {
        SpanModel().setPrivacyPolicy(privacyText,
            listener = {
                startActivity<MinePrivacyActivity>()
            })
    }

}
