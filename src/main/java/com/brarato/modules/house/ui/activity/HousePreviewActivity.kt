/*
 * Shows a read-only web preview of a listing. The address is built from the intent extras and the
 * cached company id.
 */
package com.brarato.modules.house.ui.activity

import com.brarato.base.cache.UserCache
import com.brarato.ui.base.BaseWebViewActivity

/**
 * Function:预览房源
 */
class HousePreviewActivity : BaseWebViewActivity() {

    override fun setTitleName(): CharSequence {

        return "预览房源"
    }

    override fun setLoadUrl(): String? {

        val bundle = intent.extras
        if (bundle != null) {
            val isEntire = bundle.getBoolean("isEntire")
            val houseId = bundle.getInt("houseId")
            val roomId = bundle.getInt("roomId")
            val companyId = UserCache.companyId

            // When isEntire is true, the address uses houseId with bizType=1; otherwise it uses
            // roomId with bizType=2.
            return if (isEntire) {
                "https://www.house-portal.example/c-$companyId/rents/$houseId?bizType=1&readonly=1"
            } else {
                "https://www.house-portal.example/c-$companyId/rents/$roomId?bizType=2&readonly=1"
            }

        }

        // Returns null when the activity was started with no extras.
        return null
    }
}
