/*
 * Hosts a DeviceFragment in frameLayout and hands it this activity's intent extras as its
 * arguments, so the device type that actionStart puts under the key deviceTypeEnum reaches the
 * fragment unchanged.
 */
package com.brarato.modules.device.ui.activity

import android.content.Context
import com.brarato.R
import com.brarato.app.enumpackage.DeviceTypeEnum
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.device.ui.fragment.DeviceFragment
import org.jetbrains.anko.startActivity

/**
 *   Describe: 设备列表详情
 */
class MineDeviceTypeInfoActivity : BaseActivity() {
    override fun buildView(): Int {
        return R.layout.activity_frame_layout
    }

    override fun viewDidCreated() {
        jumpToFragment()
    }

    /**
     * 跳转到详情页面
     */
    private fun jumpToFragment() {
        val f = DeviceFragment()
        f.arguments = intent.extras
        addFragmentToActivity(R.id.frameLayout, f)
    }

    companion object {
        fun actionStart(context: Context, dte: DeviceTypeEnum?) {
            // The fragment must read the enum back under this same key.
            context.startActivity<MineDeviceTypeInfoActivity>("deviceTypeEnum" to dte)
        }
    }
}
