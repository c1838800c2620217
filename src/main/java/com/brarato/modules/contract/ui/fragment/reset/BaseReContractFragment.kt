/*
 * Adapts the contract form fragment to the reset-contract presenter. The presenter is created once
 * and cached, and it reports back through the ResetContractView methods here to add deposit and
 * fee conditions, fill in values and read the form. Subclasses choose the paper and online options
 * and ask the presenter to build the form.
 */
package com.brarato.modules.contract.ui.fragment.reset

import com.brarato.form.helper.Form
import com.brarato.modules.contract.service.presenter.ResetContractPresenter
import com.brarato.modules.contract.service.presenter.view.ResetContractView
import com.brarato.modules.contract.ui.fragment.create.ContractFragment
import com.brarato.modules.contract.ui.fragment.model.AddDepositAndFeeCon

open class BaseReContractFragment : ContractFragment(),
    ResetContractView {

    protected var resetContractPresenter: ResetContractPresenter? = null

    /**
     * Returns the cached instance on later calls. Subclasses reach the same object through
     * resetContractPresenter.
     */
    override fun createPresent(): ResetContractPresenter? {
        if (resetContractPresenter == null) {
            this.resetContractPresenter = ResetContractPresenter(context, this, this)
        }
        return resetContractPresenter
    }

    /**
     * Both condition setters pass the raw string to AddDepositAndFeeCon, along with the current
     * isOwner flag and this fragment's form.
     */
    override fun setDepositCon(depositCon: String) {
        AddDepositAndFeeCon.addDeposit(depositCon, isOwner, form)
    }

    override fun setFeeCon(feeCon: String) {
        AddDepositAndFeeCon.addFeeCon(feeCon, isOwner, form)
    }

    override fun setFormValue(values: Map<String, Any>) {
        setValue(values)
    }

    override fun getFragmentForm(): Form {
        return this.form
    }
}
