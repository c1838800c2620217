/*
 * Hosts HousePriceManagerFragment in the frame layout and hands the launching intent's extras
 * straight to its newInstance.
 */
package com.brarato.modules.house.ui.activity.detail

import com.brarato.R
import com.brarato.modules.house.ui.fragment.detail.HousePriceManagerFragment
import com.brarato.ui.base.BaseFragmentActivity

class HouseRentPriceActivity : BaseFragmentActivity() {
    override fun buildView() = R.layout.activity_frame_layout

    override fun viewDidCreated() {
        loadRootFragment(
                R.id.frameLayout,
                HousePriceManagerFragment.newInstance(intent.extras)
        )
    }
}
