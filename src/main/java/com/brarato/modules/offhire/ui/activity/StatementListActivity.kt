/*
 * Screen that shows a StatementListFragment under a white-styled title bar. The title bar's click
 * listener finishes the activity.
 */
package com.brarato.modules.offhire.ui.activity

import android.view.View
import com.brarato.R
import com.brarato.base.widget.TitleBar
import com.brarato.modules.offhire.ui.fragment.StatementListFragment
import com.brarato.ui.base.BaseTitleFragmentActivity

/**
 * @描述 结算单审批记录页面
 */
class StatementListActivity : BaseTitleFragmentActivity() {

    override fun viewDidCreated() {
        super.viewDidCreated()
        // commit() schedules the transaction rather than running it at once, so the fragment's
        // views exist only after the main thread processes it.
        supportFragmentManager.beginTransaction().add(R.id.frameLayout, StatementListFragment()).commit()
    }

    override fun initTitleBar() {
        super.initTitleBar()
        findViewById<TitleBar>(R.id.title_bar).defaultWhiteStyle2(this, "", "结算单审批", "", View.OnClickListener { finish() }, null)
        findViewById<TitleBar>(R.id.title_bar).setLeftImageResource(R.drawable.icon_black_back)
    }
}
