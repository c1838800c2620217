/*
 * Opens the service-terms page in BaseWebViewActivity, using the same generic title string as the
 * privacy screen.
 */
package com.brarato.modules.usercenter.ui.activity

import com.brarato.R
import com.brarato.ui.base.BaseWebViewActivity

class MineProvisionActivity : BaseWebViewActivity() {
    override fun setTitleName(): CharSequence =getString(R.string.title_webView)

    override fun setLoadUrl(): String? = "https://www.rental-app.example/wap/about/about-service"
}
