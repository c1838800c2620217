/*
 * Shows a bottom-anchored password keyboard for confirming a withdrawal, with the amount in its
 * content line. A completed password goes to the callback given to show(listener), the
 * forgot-password action opens the pay-password screen, and cancel dismisses the dialog.
 */
package com.brarato.modules.wallet.ui.popupwindow

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.brarato.R
import com.brarato.base.widget.dialog.BaseDialog
import com.brarato.modules.wallet.ui.activity.ModifyPayPwdActivity
import com.brarato.ui.widget.PayKeyboardView

/**
 * 提现密码弹窗
 */
class WithdrawDialog(context: Context, private val cash: Float) : BaseDialog(context) {
    /**
     * Stays null until show(listener) runs, so a completed password is ignored if plain show() was
     * used.
     */
    private var listener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWithdrawCash()
    }

    private fun initWithdrawCash() {
        val view = findViewById<PayKeyboardView>(R.id.keyboardPanel)
        // 标题
        view.setTitle("请输入密码")
        // 内容
        view.setContent("金额：$cash 元")
        view.setOnKeyboardListener(object : PayKeyboardView.OnKeyboardListener {
            override fun onComplete(password: String) {
                // The dialog stays open here, and closing it is left to the callback.
                listener?.invoke(password)
            }

            override fun onForgetPsw() {
                // 忘记密码
                ModifyPayPwdActivity.actionStart(view.context, true)
            }

            override fun onCancel() {
                dismiss()
            }
        })
    }

    fun show(listener: (String) -> Unit): WithdrawDialog {
        this.listener = listener
        show()
        return this
    }

    override fun anim(): Int = R.style.AnimFromBottom

    override fun gravity(): Int = Gravity.BOTTOM

    override fun getLayout(): Int = R.layout.fragment_withdraw_cash
}
