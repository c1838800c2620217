/*
 * Supplies a new ContractWithFilterFragment each time createFragment is called, with no other
 * behaviour of its own.
 */
package com.brarato.modules.contract.ui.activity

import android.support.v4.app.Fragment
import com.brarato.modules.contract.ui.fragment.typenew.ContractWithFilterFragment
import com.brarato.ui.base.BaseOnlyFragmentActivity

class NewContractActivity: BaseOnlyFragmentActivity() {
    override fun createFragment(): Fragment {
        return ContractWithFilterFragment()
    }
}
