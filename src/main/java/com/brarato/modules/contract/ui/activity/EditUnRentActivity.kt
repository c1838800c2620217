/*
 * Shows EditUnRentFragment in the frame layout. It passes on the launching intent's extras with
 * isOwner set to false and actionType set to ACTION_CREATE.
 */
package com.brarato.modules.contract.ui.activity

import com.brarato.R
import com.brarato.app.enumpackage.ContractActionEnum
import com.brarato.modules.contract.ui.fragment.edit.EditUnRentFragment
import com.brarato.ui.base.BaseFragmentActivity

class EditUnRentActivity : BaseFragmentActivity() {
    override fun viewDidCreated() {
        super.viewDidCreated()
        initDefaultFragment()
    }

    override fun buildView(): Int {
        return R.layout.activity_frame_layout

    }

    private fun initDefaultFragment() {
        val bundle = intent.extras
        // When the intent has no extras, bundle is null, so both flags are skipped and newInstance
        // receives null.
        bundle?.run {
            putBoolean("isOwner", false)
            putSerializable("actionType", ContractActionEnum.ACTION_CREATE)
        }
        loadRootFragment(R.id.frameLayout, EditUnRentFragment.newInstance(bundle))
    }

}
