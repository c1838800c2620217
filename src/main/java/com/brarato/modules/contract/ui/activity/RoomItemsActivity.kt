/*
 * Hosts RoomItemsInfoFragment in the frame layout and passes it the launching intent's extras
 * unchanged as its arguments.
 */
package com.brarato.modules.contract.ui.activity

import com.brarato.R
import com.brarato.modules.contract.ui.fragment.detail.RoomItemsInfoFragment
import com.brarato.ui.base.BaseFragmentActivity

class RoomItemsActivity : BaseFragmentActivity() {

    override fun viewDidCreated() {
        super.viewDidCreated()

        loadRootFragment(R.id.frameLayout, RoomItemsInfoFragment.newInstance(intent.extras))
    }
}
