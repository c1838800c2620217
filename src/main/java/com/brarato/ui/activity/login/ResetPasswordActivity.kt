/*
 * Lets the user set a new password for the phone number passed in as mobile_phone, on a
 * full-screen page. Save checks both fields locally before sending the number and the new password
 * to LoginService.modifyPsw. On success it shows a toast and goes back. Every way back, whether
 * the close button, the system back key or a successful save, starts LoginPsdActivity as the only
 * activity of a new task.
 */
package com.brarato.ui.activity.login

import android.content.Intent
import android.text.TextUtils
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.usercenter.service.api.LoginService
import com.brarato.modules.usercenter.service.entity.response.User
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.EditHelper
import com.brarato.utils.NoticeUtil
import com.brarato.utils.ToastUtils
import io.reactivex.functions.Consumer
import org.jetbrains.anko.intentFor

class ResetPasswordActivity : BaseActivity() {

    private lateinit var mobilePhone: String

    override fun buildView(): Int {
        return R.layout.activity_reset_psd
    }

    override fun setContentView(layoutResID: Int) {
        // The fullscreen flag is set on the window before super attaches the layout.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.setContentView(layoutResID)
    }

    override fun viewDidCreated() {
        mobilePhone = intent.getStringExtra("mobile_phone")
        findViewById<ImageView>(R.id.closeBtn).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.saveBtn).setOnClickListener { onSaveClicked() }
        val psdEditHelper = EditHelper()
        psdEditHelper.editOnSizeChange(findViewById<EditText>(R.id.psdTxt))

        val psdEditHelper1 = EditHelper()
        psdEditHelper1.editOnSizeChange(findViewById<EditText>(R.id.repeatTxt))
    }

    private fun onSaveClicked() {
        // The checks run in a fixed order: empty new password, empty repeat, length, then match.
        // For example, "abc12" typed twice fails on length because 5 < 6, while "abc123" against
        // "abc124" passes the length check and fails on the match.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.psdTxt).text)) {
            NoticeUtil.showAlert(this, "请输入新密码")
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.repeatTxt).text)) {
            NoticeUtil.showAlert(this, "请再次输入新密码")
            return
        }

        val newPsd = findViewById<EditText>(R.id.psdTxt).text.toString()
        val reNewPsd = findViewById<EditText>(R.id.repeatTxt).text.toString()
        if (newPsd.length < 6) {
            NoticeUtil.showError(this, "密码不得小于6位")
            return
        }
        if (newPsd != reNewPsd) {
            NoticeUtil.showError(this, "两次密码不一致,请重新填写")
            return
        }
        // The request map carries only the phone number and the new password.
        val params = mutableMapOf<String, Any>()
        params["mobile"] = mobilePhone
        params["password"] = newPsd
        BaseHttpMethod.getInstance().create(LoginService::class.java)
                .modifyPsw(params)
                .excute(this, CommonSubscribe.newInstance(this, Consumer<User> {
                    ToastUtils.showLong(this, "密码修改成功, 请使用新密码登录")
                    // Success goes through onBackPressed, so it also lands on a fresh
                    // LoginPsdActivity.
                    onBackPressed()
                }))
    }

    override fun onBackPressed() {
        val intent = intentFor<LoginPsdActivity>()
        // CLEAR_TASK with NEW_TASK clears the task before LoginPsdActivity starts, so no earlier
        // screen is left behind it, and super.onBackPressed then finishes this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        super.onBackPressed()
    }
}
