/*
 * Hosts EditApprovalFragment in the frame layout, passing the launching intent's extras with
 * isOwner set to false and actionType set to the modify-approval action. If the intent has no
 * extras, the fragment gets a null bundle without these two keys.
 */
package com.brarato.modules.approval.ui.activity

import com.brarato.R
import com.brarato.app.enumpackage.ContractActionEnum
import com.brarato.modules.approval.ui.fragment.EditApprovalFragment
import com.brarato.ui.base.BaseFragmentActivity

class EditApprovalActivity : BaseFragmentActivity() {

    override fun viewDidCreated() {
        super.viewDidCreated()
        initDefaultFragment()
    }

    private fun initDefaultFragment() {
        val bundle = intent.extras
        bundle?.apply {
            putBoolean("isOwner", false)
            putSerializable("actionType", ContractActionEnum.ACTION_MODIFY_APPROVAL)
        }
        loadRootFragment(R.id.frameLayout, EditApprovalFragment.newInstance(bundle))
    }

    override fun buildView() = R.layout.activity_frame_layout
}
