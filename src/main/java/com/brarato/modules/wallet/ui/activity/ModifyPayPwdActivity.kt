/*
 * Lets the user set or change the payment password. The isModify extra picks the title text and
 * decides whether a success goes on to WithdrawCashActivity. The verification button starts its
 * own countdown and also requests a code from WalletService. The confirm button checks the three
 * fields locally, then sends the MD5 of the new password together with the code.
 */
package com.brarato.modules.wallet.ui.activity

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.onClick
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.modules.wallet.service.enity.response.ModifyPayPsResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.widget.VerifyButton
import com.brarato.utils.EmptyUtils
import com.brarato.utils.MD5

import io.reactivex.functions.Consumer

import org.jetbrains.anko.internals.AnkoInternals

class ModifyPayPwdActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set from the intent in initBundle. False, the default, means first-time setup; true means
     * changing an existing password.
     */
    private var mIsModify: Boolean = false

    /** 视图创建后执行 */
    override fun viewDidCreated() {
        // initBundle must run before initTitle, because the title text depends on mIsModify.
        initBundle()
        initTitle()
        initView()
    }

    private fun initBundle() {
        mIsModify = intent.getBooleanExtra(EXTRA_IS_MODIFY, false)
    }

    private fun initTitle() {
        (findViewById(R.id.titleBar) as TitleBar)
            .setLeftImageResource(R.drawable.back_icon)
            .setLeftClickListener(View.OnClickListener { finish() })
            .defaultGrayStyle(this, "",
                    if (mIsModify) "修改密码" else "设置密码",
                    "", null)
    }

    private fun initView() {
        getVerifyButton().onClick(this@ModifyPayPwdActivity)
        (findViewById(R.id.tx_sure) as TextView).onClick(this@ModifyPayPwdActivity)
    }

    /** 绑定视图资源文件*/
    override fun buildView(): Int = R.layout.activity_modify_pay_psw

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_verification_code -> {
                // The countdown starts before the code request is sent, so it runs even if that
                // request later fails.
                getVerifyButton().requestSendVerifyNumber()
                getUserCode()
            }

            R.id.tx_sure -> modifyPwd()
        }
    }

    private fun getUserCode() {
        val mApi = BaseHttpMethod.getInstance().create(WalletService::class.java)
        val observable = mApi.userCode
        val subscribe = CommonSubscribe.newInstance(this, io.reactivex.functions.
                Consumer<String> {
            Toast.makeText(this@ModifyPayPwdActivity, "验证码发送成功", Toast.LENGTH_SHORT).show()
        })
        observable.excute(this, subscribe)
    }

    private fun modifyPwd() {
        val edit_input_psw = findViewById(R.id.edit_input_psw) as EditText
        val psw = edit_input_psw.text.toString()

        val edit_input_psw_again = findViewById(R.id.edit_input_psw_again) as EditText
        val pswAgain = edit_input_psw_again.text.toString()

        val edit_input_verification_code = findViewById(R.id.edit_input_verification_code) as EditText
        val code = edit_input_verification_code.text.toString()

        // The checks run in order and stop at the first failure with a toast. Only a form that
        // passes every check reaches the network.
        if (EmptyUtils.isEmpty(psw)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show()
            return
        }

        // A length of at least six is the only rule on the content, so "abcdef" or a
        // seven-character entry passes.
        if (psw.length < 6) {
            Toast.makeText(this, "请输入6位数字的密码", Toast.LENGTH_SHORT).show()
            return
        }

        if (EmptyUtils.isEmpty(pswAgain)) {
            Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show()
            return
        }

        // The raw strings are compared, so any difference, including whitespace, counts as a
        // mismatch.
        if (psw != pswAgain) {
            Toast.makeText(this, "再次输入密码错误", Toast.LENGTH_SHORT).show()
            return
        }

        if (EmptyUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }

        if (code.length < 6) {
            Toast.makeText(this, "请输入有效的验证码", Toast.LENGTH_SHORT).show()
            return
        }

        // The new password is sent as its MD5 hash under newPayCode, never as plain text. The code
        // is sent unchanged.
        val form = mapOf("newPayCode" to MD5.getMD5(psw), "code" to code)
        val mApi = BaseHttpMethod.getInstance().create(WalletService::class.java)
        val observable = mApi.modifyPayPs(form)
        val subscriber = CommonSubscribe.newInstance(this, Consumer<ModifyPayPsResponse> {
            doNextAfterModifyPwdSuccess()
        })
        observable.excute(this, subscriber)
    }

    private fun doNextAfterModifyPwdSuccess() {
        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
        // A first-time setup goes on to the withdraw screen; a modification just closes and
        // returns to the caller.
        if (!mIsModify) {
            startActivity(AnkoInternals.createIntent(this, WithdrawCashActivity::class.java, arrayOf()))
        }
        this@ModifyPayPwdActivity.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        getVerifyButton().removeRunable()
    }

    /**
     * The view is looked up from the layout on each call instead of being kept in a field.
     */
    private fun getVerifyButton() = findViewById(R.id.btn_verification_code) as
            VerifyButton

    companion object {
        private val EXTRA_IS_MODIFY = "EXTRA_IS_MODIFY"

        /**
         * A null context starts nothing. Because isModify defaults to false, a call with no
         * arguments other than a context opens the setup variant.
         */
        fun actionStart(context: Context? = null,
                        isModify: Boolean = false) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, ModifyPayPwdActivity::class.java,
                        arrayOf(EXTRA_IS_MODIFY to isModify))
            }
        }
    }
}
