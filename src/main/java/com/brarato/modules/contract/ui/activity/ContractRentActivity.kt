/*
 * Hosts one ContainerContractRentFragment as its only content, handed to the base activity through
 * createFragment.
 */
package com.brarato.modules.contract.ui.activity

import android.support.v4.app.Fragment
import com.brarato.modules.contract.ui.fragment.list.ContainerContractRentFragment
import com.brarato.ui.base.BaseOnlyFragmentActivity

class ContractRentActivity : BaseOnlyFragmentActivity() {
    override fun createFragment(): Fragment {
        return ContainerContractRentFragment()
    }
}
