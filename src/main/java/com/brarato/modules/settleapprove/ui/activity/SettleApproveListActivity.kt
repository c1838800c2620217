/*
 * Shows the settlement approval list: sets the toolbar title and puts one SettleListFragment in
 * the frame container.
 */
package com.brarato.modules.settleapprove.ui.activity

import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.settleapprove.ui.fragment.SettleListFragment

class SettleApproveListActivity : BaseActivity() {

    override fun buildView(): Int {
        return R.layout.activity_settle_approve_list
    }

    override fun viewDidCreated() {
        setToolbar("结算单审批")
        // Skips the add when the fragment manager has already restored one, so recreation leaves
        // no duplicate list.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) == null) {
            supportFragmentManager.beginTransaction().add(R.id.frameLayout, SettleListFragment()).commit()
        }
    }
}
