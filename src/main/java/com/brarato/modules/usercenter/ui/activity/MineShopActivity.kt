/*
 * Shows a company's rental listings in a web view. actionStart stores the company id as the
 * companyId extra, and setLoadUrl splices it into the path.
 */
package com.brarato.modules.usercenter.ui.activity

import android.content.Context

import com.brarato.R
import com.brarato.ui.base.BaseWebViewActivity

import org.jetbrains.anko.startActivity

class MineShopActivity : BaseWebViewActivity() {

    override fun setTitleName(): CharSequence =getString(R.string.title_mine_shop)

    /**
     * Id 42 gives a c-42/rents path; a missing extra falls back to 0, giving c-0.
     */
    override fun setLoadUrl(): String? =  "https://www.rental-app.example/c-${intent.getIntExtra("companyId", 0)}/rents"

    companion object {

        fun actionStart(context: Context, company: Int) {
            context.startActivity<MineShopActivity>("companyId" to company)
        }
    }

}
