/*
 * Hosts HousePriceManagerFragment in a frame layout and passes it the launching intent's extras
 * unchanged.
 */
package com.brarato.modules.house.ui.activity

import com.brarato.R
import com.brarato.modules.house.ui.fragment.detail.HousePriceManagerFragment
import com.brarato.ui.base.BaseFragmentActivity

class HouseRentPriceActivity : BaseFragmentActivity() {

    override fun buildView(): Int {
        return R.layout.activity_frame_layout
    }

    override fun viewDidCreated() {
        loadRootFragment(R.id.frameLayout, HousePriceManagerFragment.newInstance(intent.extras))
    }
}
