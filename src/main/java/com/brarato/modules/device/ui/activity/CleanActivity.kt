/*
 * Shows cleaning records on two pager tabs, unfinished and finished, each backed by its own
 * fragment. It also adds a plus button to the title bar that opens the add screen, but only for
 * users who hold the "CLEAN_X" permission.
 */
package com.brarato.modules.device.ui.activity

import android.support.v4.app.Fragment
import android.view.View
import com.brarato.R
import com.brarato.base.widget.TitleBar
import com.brarato.modules.device.ui.fragment.CleanFinishFragment
import com.brarato.modules.device.ui.fragment.CleanFollowFragment
import com.brarato.service.manager.UserManager
import com.brarato.ui.base.BaseViewpagerActivity
import com.brarato.utils.ToastUtils
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Function: 保洁activity
 */

class CleanActivity : BaseViewpagerActivity() {
    /**
     * The tab titles are listed in the same order as the fragments from createFragments:
     * unfinished first, then finished.
     */
    override fun setViewpagerTitleDataList(): Array<String> {
        return arrayOf("未完成", "已完成")
    }

    override fun createFragments(): List<Fragment> {
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(CleanFollowFragment())
        fragmentList.add(CleanFinishFragment())
        return fragmentList
    }


    override fun viewDidCreated() {
        super.viewDidCreated()
        titleBar.addAction(object : TitleBar.ImageAction(R.drawable.icon_add_white) {
            override fun performAction(view: View) {
                // Without "CLEAN_X", the user sees a toast and the add screen does not open.
                if(UserManager.getInstance().hasPermission("CLEAN_X")) {
                    AnkoInternals.internalStartActivity(this@CleanActivity, CleanAddActivity::class.java, emptyArray())
                }else{
                    ToastUtils.showShort(this@CleanActivity, getString(R.string.tip_no_add_repair_permission))
                }
            }
        })
    }

    override fun setTitleText(): String {
        return "保洁记录"
    }
}
