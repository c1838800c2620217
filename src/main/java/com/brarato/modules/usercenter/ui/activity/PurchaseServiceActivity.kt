/*
 * Opens the purchase-service web page under its own title string; the address is fixed and uses no
 * intent data.
 */
package com.brarato.modules.usercenter.ui.activity

import com.brarato.R
import com.brarato.ui.base.BaseWebViewActivity

class PurchaseServiceActivity : BaseWebViewActivity() {

    override fun setTitleName(): CharSequence =getString(R.string.title_purchase_service)

    override fun setLoadUrl(): String? = "http://tapp.rental-app.example/aster/purchase_service"
}
