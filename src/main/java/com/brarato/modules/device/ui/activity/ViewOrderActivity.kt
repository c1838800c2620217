/*
 * Tabbed screen for viewing appointments, with one tab for unfinished and one for finished. Titles
 * and fragments pair up by index, so both lists must keep the same order.
 */
package com.brarato.modules.device.ui.activity

import android.support.v4.app.Fragment
import com.brarato.modules.device.ui.fragment.ViewOrderFinishFragment
import com.brarato.modules.device.ui.fragment.ViewOrderFollowFragment
import com.brarato.ui.base.BaseViewpagerActivity

class ViewOrderActivity : BaseViewpagerActivity() {

    override fun setViewpagerTitleDataList(): Array<String> {
        return arrayOf("未完成", "已完成")
    }

    override fun createFragments(): List<Fragment> {
        return ArrayList<Fragment>().apply {
            add(ViewOrderFollowFragment())
            add(ViewOrderFinishFragment())
        }
    }

    override fun setTitleText(): String {
        return "预约带看"
    }
}
