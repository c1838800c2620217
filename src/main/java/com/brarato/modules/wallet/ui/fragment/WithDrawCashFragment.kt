/*
 * A bottom sheet that takes the payment password to confirm a cash withdrawal. `newInstance`
 * stores the amount and bank id as arguments. `onCreate` reads them before `onCreateView` builds
 * the keyboard panel, which shows the amount. When the password is complete, its MD5 hash is sent
 * with the amount and bank id. On success the sheet closes, a notice screen opens with the server
 * message and the host activity finishes. "Forget" opens the modify-password screen, and "cancel"
 * closes the sheet.
 */
package com.brarato.modules.wallet.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.flipboard.bottomsheet.commons.BottomSheetFragment
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.R
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.modules.wallet.service.enity.response.WithdrawCashResponse
import com.brarato.modules.wallet.ui.activity.ModifyPayPwdActivity
import com.brarato.modules.wallet.ui.activity.WalletWithDrawNoticeActivity
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.widget.PayKeyboardView
import com.brarato.utils.MD5

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.bundleOf

/** 提现 */
class WithDrawCashFragment : BottomSheetFragment() {

    /** 提出的金钱 */
    private var mCash: Double? = null

    /** 银行卡 of Id */
    private var mBindBankId: String? = null

    /**
     * Assigned in `onCreateView` before `initWithdrawCash` uses it. Any earlier access would
     * throw.
     */
    private lateinit var mPayKeyboardView: PayKeyboardView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_withdraw_cash, container, false)
        mPayKeyboardView = view.findViewById(R.id.keyboardPanel)
        initWithdrawCash()
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `onCreate` runs before `onCreateView`, so `mCash` is set by the time the panel text is
        // built.
        initArguments()
    }

    /** 初始化参数 */
    private fun initArguments() {
        val arguments = arguments
        if (arguments != null) {
            // `Bundle.getDouble` returns 0.0 when the key is missing. Both fields stay null only
            // when there are no arguments at all.
            mCash = arguments.getDouble(ARGUMENT_APPLICATIONVOL)
            mBindBankId = arguments.getString(ARGUMENT_BINDBANKID)
        }
    }

    /** 初始化提现 */
    private fun initWithdrawCash() {
        mPayKeyboardView.setTitle("请输入密码")
        // A Double formats in Kotlin's default way, so 100.0 is shown as "金额：100.0 元".
        mPayKeyboardView.setContent("金额：${mCash} 元")
        mPayKeyboardView.setOnKeyboardListener(object : PayKeyboardView.OnKeyboardListener {
            override fun onComplete(password: String) {
                //调用服务接口
                withDrawCash(password)
            }

            override fun onForgetPsw() {
                ModifyPayPwdActivity.actionStart(mPayKeyboardView.context, true)
            }

            override fun onCancel() {
                dismiss()
            }
        })
    }

    /** 提现 */
    internal fun withDrawCash(password: String) {
        // If the fields are null, the amount falls back to 0 and the bank id to "0". Only the MD5
        // hash of the password goes into the request, not the text typed.
        val map = mapOf<String, Any?>(
                "applicationVol" to (mCash ?: 0),
                "bindBankId" to (mBindBankId ?: "0"),
                "transpw" to MD5.getMD5(password))

        // The request runs on the IO scheduler and the result is delivered on the main thread.
        // `bindToLifecycle` ends the subscription along with the fragment's lifecycle.
        BaseHttpMethod.getInstance().create(WalletService::class.java)
                .withdrawCash(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe(CommonSubscribe.newInstance(context, Consumer<WithdrawCashResponse> {
                    withdrawSucceed(it)
                }))

    }

    /** 提现成功 */
    private fun withdrawSucceed(r: WithdrawCashResponse) {
        // The sheet is dismissed first. The notice activity then starts with the server message,
        // and the host activity is finished.
        dismiss()
        WalletWithDrawNoticeActivity.actionStart(context, r.message)
        activity?.finish()
    }

    companion object {
        private const val ARGUMENT_APPLICATIONVOL = "ARGUMENT_APPLICATIONVOL"
        private const val ARGUMENT_BINDBANKID = "ARGUMENT_BINDBANKID"

        fun newInstance(applicationVol: Double, bindBankId: String?): WithDrawCashFragment {
            val result = WithDrawCashFragment()
            // The keys are the private constants that `initArguments` reads back in `onCreate`.
            result.arguments = bundleOf(ARGUMENT_APPLICATIONVOL to applicationVol, ARGUMENT_BINDBANKID to bindBankId)
            return result
        }
    }
}
