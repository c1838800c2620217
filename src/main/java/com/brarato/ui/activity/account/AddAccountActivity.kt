/*
 * Hosts the account fragment: it sets immersive mode from whether the light status bar call
 * returned nonzero, before base creation, then loads the fragment into the frame layout once the
 * view exists.
 */
package com.brarato.ui.activity.account

import android.os.Bundle

import com.brarato.R
import com.brarato.ui.base.BaseFragmentActivity
import com.brarato.ui.fragment.account.AccountFragment
import com.brarato.utils.StatusBarUtil

class AddAccountActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        immersive = StatusBarUtil.StatusBarLightMode(this) != 0
        super.onCreate(savedInstanceState)
    }

    override fun viewDidCreated() {
        super.viewDidCreated()

        loadRootFragment(R.id.frameLayout, AccountFragment.newInstance())
    }

}
