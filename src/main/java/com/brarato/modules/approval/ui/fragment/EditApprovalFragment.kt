/*
 * Reuses the contract editing screen from BaseEditContractFragment and only replaces the title bar
 * text after the base setup; newInstance passes its bundle on unchanged as the arguments.
 */
package com.brarato.modules.approval.ui.fragment

import android.os.Bundle
import com.brarato.base.widget.TitleBar
import com.brarato.modules.contract.ui.fragment.edit.BaseEditContractFragment

class EditApprovalFragment : BaseEditContractFragment() {

    companion object {
        fun newInstance(bundle: Bundle?) = EditApprovalFragment().apply { arguments = bundle }
    }

    override fun setTitleBar(titleBar: TitleBar?) {
        super.setTitleBar(titleBar)
        titleBar?.setTitle("修改待审批合同")
    }
}
