/*
 * Holds two pager pages; title index 0 pairs with SettleNotApproveFragment and index 1 with
 * SettleApproveFragment, so both lists must keep the same order.
 */
package com.brarato.modules.settleapprove.ui.fragment

import android.support.v4.app.Fragment
import com.brarato.ui.base.viewpager.BaseViewpagerFragment

class SettleListFragment : BaseViewpagerFragment() {
    override fun setViewpagerTitleDataList() = arrayOf("待审批", "已审批")

    override fun createFragments(): MutableList<Fragment> {
        return mutableListOf<Fragment>().apply {
            add(SettleNotApproveFragment())
            add(SettleApproveFragment())
        }
    }
}
