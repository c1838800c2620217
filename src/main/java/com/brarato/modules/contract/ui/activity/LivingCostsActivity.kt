/*
 * Hosts LivingCostsInfoFragment in frameLayout and hands it the launching intent's extras as they
 * are.
 */
package com.brarato.modules.contract.ui.activity

import com.brarato.R
import com.brarato.modules.contract.ui.fragment.detail.LivingCostsInfoFragment
import com.brarato.ui.base.BaseFragmentActivity

class LivingCostsActivity: BaseFragmentActivity() {
    override fun viewDidCreated() {
        super.viewDidCreated()

        // getExtras gives null when the intent carries no extras.
        loadRootFragment(R.id.frameLayout, LivingCostsInfoFragment.newInstance(intent.extras))

    }
}
