/*
 * Shows one reservation's details in a form and drives its two action buttons from the contract
 * status the server returns. Each onStart loads the integrated contract for the intent's "id".
 * getContractInfoSucceed then stores the response, fills the form and sets isConfirmed. The click
 * listeners registered in viewDidCreated read that flag, so until a load succeeds the buttons
 * behave as in the confirmed state. When confirmed, the buttons open contract signing or the
 * cancel screen. Otherwise each asks for confirmation in a dialog, then resends or cancels the
 * invitation through ReserveService.
 */
package com.brarato.modules.reserve.activity

import android.view.View
import android.widget.Button
import android.widget.Toast

import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.net.Net
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.service.manager.UserManager
import com.brarato.ext.execute
import com.brarato.ext.hasPermission
import com.brarato.form.helper.Form
import com.brarato.modules.contract.new_contract.model.ContractAction
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.IntegratedContractResponse
import com.brarato.modules.reserve.api.ReserveService
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.form.create.CreateBookInfoForm

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_book_info.*

import org.jetbrains.anko.startActivity

/**
 * 预定详情
 */
class ReserveDetailActivity : BaseActivity() {

    private lateinit var form: Form

    /**
     * Read from the intent extra "id" and 0 when absent; used both to load the contract and as the
     * "bookId" extra for ReserveCancelActivity.
     */
    private var bookId: Int = 0

    /**
     * Copied from the contract on every successful load; resend and cancel use it, so it is 0
     * before the first load.
     */
    internal var recordId: Int = 0

    private lateinit var response: IntegratedContractResponse

    private val values = hashMapOf<String, Any?>()

    /**
     * Starts true and is set true only when preConcertStatus equals 2.
     */
    private var isConfirmed = true

    override fun viewDidCreated() {
        form = Form(this, recyclerView)
        bookId = intent.getIntExtra("id", 0)
        initTitleBar()

        // The empty view is shown after a failed load, so tapping it retries.
        empty_view.setOnClickListener { getIntegratedContractInfo() }
        btn_sign.setOnClickListener {
            if (isConfirmed) {
                signContract()
            } else {
                sendAgain()
            }
        }

        btn_revoke.setOnClickListener {
            if (isConfirmed) {
                cancelConfirmed()
            } else {
                cancelUnConfirmed()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloading on every onStart refreshes the buttons after returning from the signing or
        // cancel screens.
        getIntegratedContractInfo()
    }

    override fun buildView(): Int = R.layout.activity_book_info

    private fun initTitleBar() {
        title_bar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .defaultGrayStyle(this, "", "预定详情", "", null)
    }

    //再次发送预订短信
    private fun sendAgain() {
        if (!UserManager.getInstance().hasPermission("FMCONRFIRM_D")) {
            Toast.makeText(this, R.string.tip_no_revoke_resend_permission, Toast.LENGTH_SHORT).show()
            return
        }
        // The request is sent only if the user confirms the dialog; on success the screen stays
        // open.
        TipDialog(this).show("确认操作", "是否再次发送邀请短信?") {
            Net.retrofit.create(ReserveService::class.java)
                    .reSendReserve(recordId)
                    .enqueue(NetCallback<Void?> {
                        showMsg("发送成功")
                    })
        }
    }


    //取消未确认的预订
    private fun cancelUnConfirmed() {
        if (!UserManager.getInstance().hasPermission("FMCONRFIRM_D")) {
            Toast.makeText(this, R.string.tip_no_revoke_reverse_permission, Toast.LENGTH_SHORT).show()
            return
        }
        TipDialog(this).show("确认操作", "是否确认取消邀请?") {
            Net.retrofit.create(ReserveService::class.java)
                    .cancelReserve(recordId)
                    .enqueue(NetCallback<Void?> {
                        showMsg("取消成功")
                        // After a successful cancel the screen closes.
                        finish()
                    })
        }
    }

    //签约
    private fun signContract() {
        if (!ContractPermission.hasCreateTenantPermission()) {
            Toast.makeText(this, R.string.tip_no_sign_permission, Toast.LENGTH_SHORT).show()
            return
        }
        // Signing needs the contract id from a loaded response, so a tap before the first load
        // does nothing.
        if (!::response.isInitialized) return
        ContractAction.reserve(this, response.contract.id)
    }

    //撤销预定
    private fun cancelConfirmed() {
        // Either of the two permissions is enough.
        if (!hasPermission("FMCONINFOY_D") && !hasPermission("FMCONINFOY_T")) {
            Toast.makeText(this, R.string.tip_no_revoke_book_permission, Toast.LENGTH_SHORT).show()
            return
        }
        startActivity<ReserveCancelActivity>("bookId" to bookId)
    }

    //获取集成合同信息
    private fun getIntegratedContractInfo() {
        val observable = BaseHttpMethod.getInstance().create(ContractService::class.java)
                .integratedContract(bookId)
                .doOnError { empty_view.visibility = View.VISIBLE }
        execute(observable, this, CommonSubscribe.newInstance(Consumer<IntegratedContractResponse> {
            getContractInfoSucceed(it)
        }))
    }

    private fun getContractInfoSucceed(response: IntegratedContractResponse) {
        this.response = response
        empty_view.visibility = View.GONE
        val contract = response.contract
        fillForm(response)
        // Example: status 2 gives "签约"/"撤销" with visibility from btnCreate/btnBolt. Any other
        // value gives "再次发送"/"取消邀请" and leaves visibility untouched, so a state set by an earlier
        // confirmed load stays.
        isConfirmed = contract.preConcertStatus == 2
        recordId = contract.recordId
        btn_sign.text = if (isConfirmed) "签约" else "再次发送"
        btn_revoke.text = if (isConfirmed) "撤销" else "取消邀请"
        if (isConfirmed) {
            setButtonStatus(btn_revoke, contract.btnBolt)
            setButtonStatus(btn_sign, contract.btnCreate)
        }
    }

    private fun fillForm(r: IntegratedContractResponse) {
        CreateBookInfoForm.create(form, r, values)
    }

    /**
     * Codes 1 and 3 show the button, clickable or not, and 2 hides it. Any other code and a null
     * button leave it as it was.
     */
    private fun setButtonStatus(button: Button?, status: Int) {
        if (button != null) {
            when (status) {
            //可点击
                1 -> {
                    button.visibility = View.VISIBLE
                    button.isClickable = true
                }
            //隐藏
                2 -> {
                    button.visibility = View.GONE
                }
            //不可点击
                3 -> {
                    button.visibility = View.VISIBLE
                    button.isClickable = false
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the form built in viewDidCreated; it must already be initialized by this point.
        form.onDestroy()

    }
}
