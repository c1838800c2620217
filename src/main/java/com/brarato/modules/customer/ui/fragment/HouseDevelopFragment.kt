/*
 * Builds a two-page pager with PrivateHouseDevelopFragment, then PublicHouseDevelopFragment. The
 * titles and fragments pair by index, so their orders must match.
 */
package com.brarato.modules.customer.ui.fragment

import android.support.v4.app.Fragment

import com.brarato.ui.base.BaseViewpagerFragment

class HouseDevelopFragment : BaseViewpagerFragment() {

    override fun setViewpagerTitleDataList(): Array<String> {
        return arrayOf("私房", "公房")
    }

    override fun createFragments(): MutableList<Fragment> {
        val fragmentList: MutableList<Fragment> = ArrayList()
        fragmentList.add(PrivateHouseDevelopFragment())
        fragmentList.add(PublicHouseDevelopFragment())
        return fragmentList
    }
}
