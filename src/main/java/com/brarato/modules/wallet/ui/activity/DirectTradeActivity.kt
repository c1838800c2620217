/*
 * A view-pager screen with two tabs: an overview fragment and a trades fragment, titled by the
 * array below.
 */
package com.brarato.modules.wallet.ui.activity

import android.support.v4.app.Fragment

import com.brarato.modules.wallet.ui.fragment.DirectOverviewFragment
import com.brarato.modules.wallet.ui.fragment.DirectTradesFragment
import com.brarato.ui.base.BaseViewpagerActivity

class DirectTradeActivity : BaseViewpagerActivity() {
    /**
     * This order matches createFragments: the first title goes with the overview and the second
     * with the trades list.
     */
    override fun setViewpagerTitleDataList(): Array<String> {
        return arrayOf("概览", "账单")
    }

    override fun createFragments(): MutableList<Fragment> {
        return mutableListOf(
                DirectOverviewFragment.newInstance(),
                DirectTradesFragment.newInstance()
        )
    }

    override fun setTitleText(): String {
        return "直连对账"
    }

}
