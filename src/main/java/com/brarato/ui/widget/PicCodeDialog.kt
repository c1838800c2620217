/*
 * Asks the user to type a picture captcha before an SMS code is sent to phone. A caller picks the
 * purpose through one of the to* methods, which store type and the success callback and then show
 * the dialog. onCreate then fetches a captcha image for that type. Confirm sends the phone, the
 * type, the typed text and a sign id. On success the stored listener runs and the dialog closes.
 * On error the message is shown, a new captcha is fetched and the input is cleared. Both requests
 * read type, so it is set before show.
 */
package com.brarato.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.WindowManager
import android.widget.ImageView

import com.brarato.R
import com.brarato.base.net.Net
import com.brarato.base.net.callback.BitmapCallback
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.utils.ext.showError
import com.brarato.base.widget.dialog.BaseDialog
import com.brarato.app.ext.afterTextChanged
import com.brarato.ext.getNumTypeface
import com.brarato.ext.isNotEmpty
import com.brarato.ui.activity.login.CheckCodeApi

import kotlinx.android.synthetic.main.dialog_pic_check_code.*

import okhttp3.ResponseBody

/**
 * phone is the number passed to the SMS request.
 */
class PicCodeDialog(context: Context, val phone: String) : BaseDialog(context) {

    /**
     * 1注册
     * 2忘记密码
     * 3登录
     * 4检测手机号是否注册
     */
    private var type: Int = 3

    /**
     * Set by the to* methods and invoked after the SMS request succeeds, and when it is null a
     * success just closes the dialog.
     */
    private var listener: (() -> Unit)? = null

    override fun getLayout(): Int {
        return R.layout.dialog_pic_check_code
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing these window flags lets the dialog take focus and raise the soft keyboard for
        // codeTxt.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // Back presses and outside taps do not close the dialog, so it closes through the cancel
        // button or a successful send.
        setCancelable(false)
        cancelBtn.setOnClickListener { dismiss() }
        codeTxt.requestFocus()
        // Switches style by length: an empty field gets the default typeface at 16sp, and the
        // first typed character switches to the number typeface at 26sp. Longer text, such as 4
        // characters, keeps the style already set.
        codeTxt.afterTextChanged {
            if (it == null || it.isEmpty()) {
                codeTxt.typeface = Typeface.DEFAULT
                codeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            }
            if (it != null && it.length == 1) {
                codeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26F)
                codeTxt.typeface = context.getNumTypeface()
            }
        }
        // Tapping the image fetches a new captcha, which also retries after a failed load.
        codeImg.setOnClickListener { getCode() }
        confirmBtn.setOnClickListener { onConfirm() }
        getCode()
    }

    private fun getCode() {
        Net.retrofit.create(CheckCodeApi::class.java).getPicCode(type)
            .enqueue(BitmapCallback { bitmap ->
                if (bitmap == null) {
                    // A null bitmap means the load failed, so a centred refresh icon is shown, and
                    // tapping it calls getCode again.
                    codeImg.scaleType = ImageView.ScaleType.CENTER
                    codeImg.setImageResource(R.drawable.ic_refresh)
                } else {
                    // FIT_XY stretches the captcha to fill the view.
                    codeImg.scaleType = ImageView.ScaleType.FIT_XY
                    codeImg.setImageBitmap(bitmap)
                }
            })
    }

    private fun senSMS() {
        // The subject is a fixed string, so the branch with the same string decides the sign id
        // sent with the request.
        val signId = when ("Fangzhuzhu") {
            "Jinmao" -> {
                81390
            }
            "Yirenyijia" -> {
                122937
            }
            "Fangzhuzhu" -> {
                116370
            }
            "Brarato" -> {
                0
            }
            "YuduoduoSh" -> {
                69048
            }
            "Fengle" -> {
                144145
            }
            else -> {
                0
            }
        }
        // Sends the typed captcha with the phone, type and sign id.
        Net.retrofit.create(CheckCodeApi::class.java).sendSMS(phone, type, codeTxt.text.toString(), signId)
            .enqueue(NetCallback<ResponseBody>(needLoading = false, onSuccess = {
                listener?.invoke()
                dismiss()
            }).onError {
                // After an error a new captcha is fetched and the field is cleared, and clearing
                // fires the text watcher, which resets the font to the default at 16sp.
                it.message.showError()
                getCode()
                codeTxt.setText("")
            })
    }

    private fun onConfirm() {
        // An empty field shows a prompt instead of sending.
        if (codeTxt.isNotEmpty()) {
            senSMS()
        } else {
            "请输入图片验证码".showError()
        }
    }

    /**
     * 注册
     *
     * @param listener Function0<Unit>
     */
    fun toRegister(listener: () -> Unit) {
        // Type 1 is registration, and type and listener are set before show so the fetch made on
        // creation uses them.
        this.type = 1
        this.listener = listener
        show()
    }

    /**
     * 找回密码
     *
     * @param listener Function0<Unit>
     */
    fun toFindPsd(listener: () -> Unit) {
        // Type 2 is password recovery.
        this.type = 2
        this.listener = listener
        show()
    }

    /**
     * 登入
     *
     * @param listener Function0<Unit>
     */
    fun toLogin(listener: () -> Unit) {
        // Type 3 is login, the same as the initial value.
        this.type = 3
        this.listener = listener
        show()
    }

    /**
     * 检测手机号是否注册
     *
     * @param listener Function0<Unit>
     */
    fun toCheckPhone(listener: () -> Unit) {
        // Type 4 checks whether the phone number is registered.
        this.type = 4
        this.listener = listener
        show()
    }

}
