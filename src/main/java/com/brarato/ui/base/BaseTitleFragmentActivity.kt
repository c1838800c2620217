/*
 * Activity base that inflates a layout with a title bar. Once the view exists, it gives the bar
 * its normal colors and a back icon that calls onBackPressed.
 */
package com.brarato.ui.base

import com.brarato.R
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar

/**
 * 带TitleBar的Activity基类
 */

abstract class BaseTitleFragmentActivity : BaseActivity() {

    override fun buildView(): Int {
        return R.layout.base_title_fragment
    }

    override fun viewDidCreated() {
        initTitleBar()
    }

    /**
     * Open, so subclasses can restyle or extend the bar.
     */
    open fun initTitleBar() {
        val barTitle = findViewById(R.id.title_bar) as TitleBar
        barTitle.setNormalColor(this)
        (findViewById(R.id.title_bar) as TitleBar).setLeftImageResource(R.drawable.back_icon).setLeftClickListener { onBackPressed() }
    }


}
