/*
 * Builds a two-page pager with PrivateCustomerFragment, then PublicCustomerFragment. Titles and
 * fragments pair by index, so both lists must keep the same order.
 */
package com.brarato.modules.customer.ui.fragment

import android.support.v4.app.Fragment

import com.brarato.ui.base.BaseViewpagerFragment

class CustomerFragment : BaseViewpagerFragment() {

    override fun setViewpagerTitleDataList(): Array<String> {
        return arrayOf("私客", "公客")
    }

    override fun createFragments(): MutableList<Fragment> {
        val fragmentList: MutableList<Fragment> = ArrayList()
        fragmentList.add(PrivateCustomerFragment())
        fragmentList.add(PublicCustomerFragment())
        return fragmentList
    }
}
