/*
 * Shows repair requests in a two-tab pager, one tab for requests still being followed up and one
 * for finished requests, under a fixed page title. It also adds a plus button to the title bar.
 * Tapping it opens RepairAddActivity only when the current user holds the "REPAIR_X" permission,
 * and otherwise shows a toast.
 */
package com.brarato.modules.device.ui.activity

import android.support.v4.app.Fragment
import android.view.View

import com.brarato.R
import com.brarato.base.widget.TitleBar
import com.brarato.modules.device.ui.fragment.RepairFinishFragment
import com.brarato.modules.device.ui.fragment.RepairFollowFragment
import com.brarato.service.manager.UserManager
import com.brarato.ui.base.BaseViewpagerActivity
import com.brarato.utils.ToastUtils

import org.jetbrains.anko.startActivity

/**
 * 设备报修列表
 *
 */

class RepairActivity : BaseViewpagerActivity() {

    /**
     * 重写需要创建的 fragment
     */
    override fun createFragments(): List<Fragment> {
        // The fragment order must match the title order returned below, because each tab takes the
        // title at the same index.
        val fragments = ArrayList<Fragment>()
        fragments.add(RepairFollowFragment())
        fragments.add(RepairFinishFragment())
        return fragments
    }

    /**
     * 需要显示的title
     * 数目和实际需要创建的Fragment对应
     */
    override fun setViewpagerTitleDataList(): Array<String> {
        return arrayOf("跟进中", "已完成")
    }
    /**
     * 返回页面标题
     */
    override fun setTitleText() = "报修管理"

    override fun viewDidCreated() {
        // The base setup runs first, and titleBar is used only after it.
        super.viewDidCreated()

        titleBar.addAction(object:TitleBar.ImageAction(R.drawable.icon_add_white) {
            override fun performAction(view: View) {
                //判断是否有添加权限
                if (UserManager.getInstance().hasPermission("REPAIR_X")){
                    startActivity<RepairAddActivity>()
                }else{
                    ToastUtils.showShort(this@RepairActivity, getString(R.string.tip_no_add_repair_permission))
                }
            }
        })
    }

}
