/*
 * Hosts the building-creation flow: it sets a light status bar before the base onCreate, then
 * loads AddressDetailFragment as the root fragment.
 */
package com.brarato.modules.house.ui.activity

import android.os.Bundle

import com.brarato.R
import com.brarato.modules.house.ui.fragment.building.AddressDetailFragment
import com.brarato.ui.base.BaseFragmentActivity

/**
 * 创建楼栋
 */
class CreateBuildingActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setLightStatus(true)//使用沉浸式状态栏
        super.onCreate(savedInstanceState)
    }

    override fun viewDidCreated() {
        // The null check stops a second root fragment from being stacked when one is already
        // present, such as after recreation.
        if (findFragment(AddressDetailFragment::class.java) == null) {
            loadRootFragment(R.id.frameLayout, AddressDetailFragment.newInstance())
        }
    }

}
