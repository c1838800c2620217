/*
 * Offers neither paper nor online contracts, then builds the form from the bundled contract with
 * the presenter's final flag set to true.
 */
package com.brarato.modules.contract.ui.fragment.reset

import android.os.Bundle

import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse

class ResetContractFragment : BaseReContractFragment() {

    companion object {
        fun newInstance(bundle: Bundle?): ResetContractFragment {
            val contractFragment = ResetContractFragment()
            contractFragment.arguments = bundle
            return contractFragment
        }
    }

    override fun viewDidCreated() {

        //纸质合同
        setPaperContract(false)
        //线上合同
        setOnlineContract(false)
        // Both options are turned off first so the base setup sees them disabled.
        super.viewDidCreated()

        arguments?.let {
            val contractZipResponse = it.getSerializable("contractInfoZipPersonResponse") as ContractInfoZipPersonResponse
            // The safe call skips form building when no presenter exists.
            resetContractPresenter?.createForm(contractZipResponse, isOwner, true)
        }
    }
}
