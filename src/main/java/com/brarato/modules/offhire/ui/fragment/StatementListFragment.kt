/*
 * Provides the two ViewPager pages, "待审批" and "已审批", matched by index to the not-approved and
 * approved statement fragments.
 */
package com.brarato.modules.offhire.ui.fragment

import android.support.v4.app.Fragment
import com.brarato.ui.base.BaseViewpagerFragment

class StatementListFragment : BaseViewpagerFragment() {
    override fun setViewpagerTitleDataList() = arrayOf("待审批", "已审批")

    override fun createFragments(): MutableList<Fragment> {
        val mFragments = ArrayList<Fragment>()
        mFragments.add(StatementNotApproveFragment())
        mFragments.add(StatementApproveFragment())
        return mFragments
    }

}
