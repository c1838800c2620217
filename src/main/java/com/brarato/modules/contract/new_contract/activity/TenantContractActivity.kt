/*
 * Drives the tenant contract screen, where ContractAction.type picks one of five BaseContractForm
 * subclasses. The form's hasNextStep value sets both the toolbar title and the next-button text,
 * and the form refreshes them through onNextStepChange. Preview and next both start from
 * form.getResult(), and a null result stops either action. Next may first run an AuthManager check
 * on the flatmate, then either opens ViewBillActivity or posts the contract through
 * TenantContractModel.
 */
package com.brarato.modules.contract.new_contract.activity

import com.brarato.modules.contract.new_contract.ext.startForResult
import android.app.Activity
import com.brarato.R
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.ext.startForResult
import com.brarato.modules.contract.new_contract.bean.ContractParam
import com.brarato.modules.contract.new_contract.form.tenant.BaseContractForm
import com.brarato.modules.contract.new_contract.form.tenant.ModifyForm
import com.brarato.modules.contract.new_contract.form.tenant.NewForm
import com.brarato.modules.contract.new_contract.form.tenant.RenewForm
import com.brarato.modules.contract.new_contract.form.tenant.ResetForm
import com.brarato.modules.contract.new_contract.form.tenant.SignForm
import com.brarato.modules.contract.new_contract.model.AuthManager
import com.brarato.modules.contract.new_contract.model.ContractAction
import com.brarato.modules.contract.new_contract.model.TenantContractModel
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.modules.contract.ui.activity.PreViewContractActivity
import kotlinx.android.synthetic.main.activity_new_contract.*
import org.jetbrains.anko.startActivity

class TenantContractActivity : BaseActivity() {

    /**
     * This is null when ContractAction.type is outside 0 to 4; the button handlers then do
     * nothing, and the title is built with hasNext false.
     */
    private var form: BaseContractForm? = null

    override fun viewDidCreated() {
        nextBtn.setOnClickListener { onNextClick() }
        previewBtn.setOnClickListener { previewContract() }
        onActionType()
    }


    private fun onActionType(): Unit {
        form = when (ContractAction.type) {
            0 -> NewForm(this, recycleView)
            1 -> ResetForm(this, recycleView)
            2 -> RenewForm(this, recycleView)
            3 -> SignForm(this, recycleView)
            4 -> ModifyForm(this, recycleView)
            else -> null
        }
        // The callback is registered before the initial title is set, so later step changes
        // reported by the form update the same toolbar and button.
        form?.onNextStepChange = ::onNextStepChange
        val hasNext = form?.hasNextStep() ?: false
        setToolbar(ContractAction.getTitle(hasNext))
        nextBtn.text = ContractAction.getNextText(hasNext)
    }

    private fun onNextStepChange(hasNext: Boolean) {
        setToolbar(ContractAction.getTitle(hasNext))
        nextBtn.text = ContractAction.getNextText(hasNext)
    }

    private fun previewContract() {
        form?.getResult()?.also {
            val service = Net.retrofit.create(ContractApi::class.java)
            // Inside NetCallback, it is the response rather than the ContractParam; its
            // contractHtml is passed to the preview screen under key "v".
            service.previewContract(it).enqueue(NetCallback {
                startActivity<PreViewContractActivity>("v" to it?.contractHtml)
            })
        }
    }

    private fun onNextClick() {
        form?.getResult()?.also {
            if (form?.needCheckAuth() == true) {
                checkAuth(it)
            } else {
                nextStep(it)
            }
        }
    }

    private fun checkAuth(result: ContractParam) {
        // A missing flatmate name or id is sent as an empty string; the returned code is stored on
        // the flatmate before nextStep runs.
        AuthManager().checkAuth(
                result.flatmate?.firstName ?: "",
                result.flatmate?.idNum ?: ""
        ) {
            result.flatmate?.apply { certificateCode = it }
            nextStep(result)
        }
    }

    private fun nextStep(result: ContractParam) {
        if (form?.hasNextStep()
                        ?: false) {
            // The full ContractParam goes to the bill screen, and this activity finishes only if
            // that screen returns RESULT_OK.
            startForResult<ViewBillActivity>("values" to result) { code, _ ->
                if (code == Activity.RESULT_OK) {
                    finish()
                }
            }
        } else {
            TenantContractModel().postContract(this, result)
        }
    }

    override fun buildView(): Int = R.layout.activity_new_contract
}
