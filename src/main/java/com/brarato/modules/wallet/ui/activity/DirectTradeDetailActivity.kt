/*
 * Shows one direct trade as a detail form. The trade comes from the launching intent and is passed
 * to DirectTradeDetailForm, and the form's next button is hidden.
 */
package com.brarato.modules.wallet.ui.activity

import android.view.View

import com.brarato.R
import com.brarato.modules.wallet.service.enity.response.DirectTradeItem
import com.brarato.ui.base.BaseFormActivity
import com.brarato.ui.form.create.DirectTradeDetailForm

class DirectTradeDetailActivity : BaseFormActivity() {

    override fun viewDidCreated() {
        super.viewDidCreated()

        nextButton.visibility = View.GONE
        initTitleBar()

        // The cast throws if the extra is missing or of another type, so callers must put a
        // DirectTradeItem under "directTradeItem".
        val item = intent.getSerializableExtra("directTradeItem") as DirectTradeItem
        DirectTradeDetailForm.create(form, item = item)
    }

    private fun initTitleBar() {
        titleBar.defaultWhiteStyle(context, "", "账单详情", "", null, null)
        titleBar.setLeftImageResource(R.drawable.icon_back_red)
        titleBar.setLeftClickListener(View.OnClickListener { finish() })
    }
}
