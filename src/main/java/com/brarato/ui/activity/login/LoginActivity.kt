/*
 * Runs the phone-number login screen: a number typed into loginInput is stripped of spaces and
 * validated, then a picture-code dialog is shown and filled with an image from CheckModel using
 * DYNAMIC_LOGIN. Submitting the picture code sends an SMS code request, and success opens
 * LoginCheckActivity with the number. The screen also offers a switch to password login and a
 * privacy-policy link. Once storage permissions are granted, it clears the cache directory.
 * phoneNum and dialog are the state shared between the click handler and the async callbacks, so a
 * number must be validated before any SMS request.
 */
package com.brarato.ui.activity.login

import android.Manifest
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.WindowManager
import com.brarato.R
import com.brarato.app.enumpackage.LoginEnum
import com.brarato.app.ext.onClick
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.usercenter.ui.activity.MinePrivacyActivity
import com.brarato.ui.activity.login.model.CheckModel
import com.brarato.ui.activity.login.model.SpanModel
import com.brarato.ui.dialog.PicCodeDialog
import com.brarato.utils.EditHelper
import com.brarato.utils.FileUtils
import com.brarato.utils.NoticeUtil
import com.brarato.utils.PhoneJudgeUtils
import com.brarato.utils.request
import kotlinx.android.synthetic.main.activity_login_new.*
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {

    override fun buildView(): Int {
        return R.layout.activity_login_new
    }

    override fun setContentView(layoutResID: Int) {
        // The full-screen flag is applied before the layout is attached by super.setContentView.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.setContentView(layoutResID)
    }

    private var phoneNum: String? = null

    private lateinit var model: CheckModel

    override fun viewDidCreated() {
        model = CheckModel(this, this)
        setPrivacyPolicy()
        val helper = EditHelper()
        // EditHelper watches the input field, and the spaces it may leave are removed again in
        // onCheckCodeClick.
        helper.watchEditText(loginInput)

        psdLoginBtn.setOnClickListener { loginWithPsd() }

        loginCheckCodeBtn.onClick { onCheckCodeClick() }

        // 获得存储权限后清理缓存目录
        request(
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) { result -> if (result) FileUtils.deleteCacheDir() }
    }

    private fun loginWithPsd() {
        startActivity<LoginPsdActivity>()
        // finish removes this screen, so Back from the password screen does not return here.
        finish()
    }

    private var dialog: PicCodeDialog? = null

    private fun onCheckCodeClick() {
        if (TextUtils.isEmpty(loginInput.text)) {
            NoticeUtil.showAlert(this, "请输入手机号")
            return
        }
        // Spaces are removed before checking, so "138 1234 5678" is validated and sent as
        // "13812345678".
        phoneNum = loginInput.text.toString().replace(" ", "")
        if (PhoneJudgeUtils.isPhoneNum(phoneNum)) {
            // The dialog must exist first, because setCode only updates an existing dialog.
            showPicDialog()
            getPicCode()
        } else {
            NoticeUtil.showError(this, "无效的手机号")
        }
    }

    /**
     * 获取图形验证码
     */
    private fun getPicCode() {
        // On failure setCode gets null, so the dialog is still updated.
        model.getPicCode(LoginEnum.DYNAMIC_LOGIN, { bitmap -> setCode(bitmap) }, { setCode(null) })
    }

    private fun showPicDialog() {
        // Dismissing the old dialog keeps repeated taps from stacking several dialogs.
        dialog?.dismiss()
        dialog = PicCodeDialog(this)
        dialog!!.show { code ->
            if (code.isNullOrEmpty()) {
                NoticeUtil.showError(this, "请输入图片验证码")
                return@show
            }
            sendSMSCode(code)
        }
    }

    /**
     * 设置验证码图片
     * @param bitmap 图片
     */
    private fun setCode(bitmap: Bitmap?) {
        // The refresh action in the dialog loops back to getPicCode for a new image.
        dialog?.setCode(bitmap) { getPicCode() }
    }

    /**
     * 获取短信验证码
     * @param imgCode 图形验证码
     */
    private fun sendSMSCode(imgCode: String) {
        // phoneNum was set by onCheckCodeClick before the dialog opened, which is why the !!
        // holds; a failed send loads a fresh picture code.
        model.sendMessageCode(phoneNum!!, imgCode, {
            dialog?.dismiss()
            // Only the phone number is passed; no action extra is sent.
            startActivity<LoginCheckActivity>("mobile_phone" to phoneNum)
        }, { getPicCode() })
    }

    private fun setPrivacyPolicy() {
        val model = SpanModel()
        // The span set on privacyText opens MinePrivacyActivity when tapped.
        model.setPrivacyPolicy(privacyText) {
            startActivity<MinePrivacyActivity>()
        }
    }
}
