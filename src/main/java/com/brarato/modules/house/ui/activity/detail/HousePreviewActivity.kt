package com.brarato.modules.house.ui.activity.detail

import com.brarato.service.manager.UserManager
import com.brarato.ui.base.BaseWebViewActivity

/**
 * Shows a read-only web page previewing a whole house or a single room for the current user's
 * company.
 */
class HousePreviewActivity : BaseWebViewActivity() {
    override fun setTitleName(): CharSequence = "预览房源"

    /**
     * Returns null when the intent has no extras. isEntire picks houseId with bizType=1, otherwise
     * roomId with bizType=2, and a missing int becomes 0.
     */
    override fun setLoadUrl(): String? = intent.extras?.run {
        val isEntire = getBoolean("isEntire")
        val houseId = getInt("houseId")
        val roomId = getInt("roomId")
        val cid = UserManager.getInstance().currentUser.companyId
        if (isEntire) {
            "https://www.rental-web.example/c-$cid/rents/$houseId?bizType=1&readonly=1"
        } else {
            "https://www.rental-web.example/c-$cid/rents/$roomId?bizType=2&readonly=1"
        }
    }
}
