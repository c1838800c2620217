/*
 * Verifies a six-digit SMS code for the phone number passed in the intent, then either logs in
 * (action 0) or opens password reset (action 1). Text from the six grid fields goes through
 * GridEditHelper into onConfirm, which disables the confirm button, shows the spinner and asks
 * CheckModel to check the code. A failed check restores the button through stopLoading. A
 * 60-second CountDownTimer starts on creation. When it finishes, a resend link opens a
 * picture-code dialog, and a successful send there restarts the timer.
 */
package com.brarato.ui.activity.login

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import com.brarato.R
import com.brarato.app.enumpackage.LoginEnum
import com.brarato.app.ext.setVisible
import com.brarato.base.ui.BaseActivity
import com.brarato.ui.activity.login.model.CheckModel
import com.brarato.ui.activity.login.model.LoginModel
import com.brarato.ui.activity.login.model.SpanModel
import com.brarato.ui.dialog.PicCodeDialog
import com.brarato.ui.dialog.TipDialog
import com.brarato.utils.GridEditHelper
import com.brarato.utils.NoticeUtil
import kotlinx.android.synthetic.main.activity_login_check.*
import org.jetbrains.anko.intentFor

class LoginCheckActivity : BaseActivity() {

    override fun buildView(): Int = R.layout.activity_login_check

    override fun setContentView(layoutResID: Int) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.setContentView(layoutResID)
    }

    private lateinit var phoneNum: String
    private var action: Int = 0

    private lateinit var model: CheckModel
    private var dialog: PicCodeDialog? = null


    override fun viewDidCreated() {

        phoneNum = intent.getStringExtra("mobile_phone")
        // With no "action" extra, action stays 0, which takes the login path in onChecked.
        action = intent.getIntExtra("action", 0)

        model = CheckModel(this, this)
        initAnim()

        backBtn.setOnClickListener {
            onBackPressed()
        }

        // Keeps the latest grid text so the confirm button can resubmit it. It starts empty, so
        // pressing confirm before typing fails the six-character check.
        var inputTxt = ""

        GridEditHelper(
            arrayOf(
                codeTxt1,
                codeTxt2,
                codeTxt3,
                codeTxt4,
                codeTxt5,
                codeTxt6
            )
        ) { text ->
            inputTxt = text
            // Each helper callback stores the text and tries to confirm at once. onConfirm rejects
            // anything shorter than six characters.
            onConfirm(text)
        }

        confirmBtn.setOnClickListener {
            onConfirm(inputTxt)
        }

        SpanModel().setPhoneTip(tipTxt, phoneNum)

        countDown.start()
    }

    // 加载中动画
    private fun initAnim() {
        // Gives one turn every 3000 ms, repeated forever and started only once here. startLoading
        // and stopLoading only change the view's visibility.
        val animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 359f)
        //无限循环旋转
        animator.repeatCount = ObjectAnimator.INFINITE
        //匀速
        animator.interpolator = LinearInterpolator()
        animator.duration = 3000
        animator.start()
    }

    private fun startLoading() {
        // The label is blanked while loadingView shows. stopLoading puts R.string.tx_confirm back.
        confirmBtn.text = ""
        loadingView.setVisible(true)
    }

    private fun stopLoading() {
        // Re-enabling belongs here because onConfirm disabled the button. Success paths in
        // onChecked do not call this, so the button stays disabled while login runs or after reset
        // opens.
        confirmBtn.isEnabled = true
        confirmBtn.setText(R.string.tx_confirm)
        loadingView.setVisible(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel() does not call onFinish, so the resend link is not shown by this path. The
        // countdown goes on while the user reads the SMS in another app.
        countDown.cancel()
    }

    private fun onConfirm(code: String) {
        if (code.length < 6) {
            NoticeUtil.showError(this, "请填写6位验证码")
            return
        }
        // Disabled before the request, so confirm cannot start a second check while one is
        // pending.
        confirmBtn.isEnabled = false
        startLoading()
        checkCode(code)
    }

    // 验证短信验证码
    private fun checkCode(code: String) {
        model.checkCode(
            phoneNum,
            code,
            success = {
                onChecked(code)
            }, failed = {
                stopLoading()
            })
    }

    private fun onChecked(code: String) {
        // Only the values 0 and 1 lead anywhere. For any other value, a successful check leaves
        // the spinner showing.
        if (action == 0) {
            val loginModel = LoginModel(this, this)
            loginModel.login(phoneNum, code) { msg -> onLoginFailed(msg) }
        }
        if (action == 1) {
            startActivity(
                intentFor<ResetPasswordActivity>(
                    "mobile_phone" to phoneNum
                )
            )
        }
    }

    private fun onLoginFailed(message: String) {
        stopLoading()
        NoticeUtil.showError(this, message)
    }


    // 显示获取图片码
    private fun showPicDialog() {
        dialog?.dismiss()
        dialog = PicCodeDialog(this)
        dialog!!.show { s ->
            if (s?.isEmpty() != false) {
                NoticeUtil.showError(this, "请输入图片验证码")
                return@show
            }
            sendSMSCode(s)
        }
    }


    // 图片码回显
    private fun setCode(code: Bitmap?) {
        // Passes the bitmap, or null, to the open dialog along with getPicCode as its callback. It
        // does nothing if no dialog exists.
        dialog?.setCode(code) { getPicCode() }
    }

    // 获取图片验证码
    private fun getPicCode() {
        // On failure, null is handed to the dialog instead of an image.
        model.getPicCode(LoginEnum.DYNAMIC_LOGIN, { setCode(it) }, { setCode(null) })
    }

    private fun sendSMSCode(imgCode: String) {
        // On success, closes the dialog and starts the 60-second countdown again. On failure,
        // fetches a new picture code.
        model.sendMessageCode(phoneNum, imgCode, {
            dialog?.dismiss()
            NoticeUtil.showInfo(this, "验证码已发送")
            countDown.start()
        }, { getPicCode() })
    }

    // 获取语音验证码
    private fun getVoiceCode() {
        model.sendVoiceCode(phoneNum) {
            NoticeUtil.showInfo(this, "语音验证码已发送，请注意接听")
        }
    }

    // 倒计时60s
    private val countDown = object : CountDownTimer(60000, 1000) {
        override fun onTick(time: Long) {
            // Integer division truncates, so 59400 ms remaining shows 59.
            resetTxt.text = "重新获取(${time / 1000})"
        }

        override fun onFinish() {
            SpanModel().reSend(resetTxt) {
                // The dialog is created before getPicCode runs, so setCode has a dialog to fill
                // when the image arrives.
                showPicDialog()
                getPicCode()
            }
        }

    }

    override fun onBackPressed() {
        TipDialog(this)
            .message("短信验证码已发送，确认返回？")
            .positiveTxt("返回")
            .negativeTxt("再等等")
            .onPositive {
                // Back only leaves through the positive choice. Otherwise the press is consumed by
                // the dialog.
                super.onBackPressed()
            }
    }

}
