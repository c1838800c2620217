/*
 * Shows a web page under a title bar. Once the view is created, the bar gets the subclass's title
 * and a back action. An AgentWeb view inside the linear layout then loads the subclass's URL with
 * the default progress indicator.
 */
package com.brarato.ui.base

import android.support.v4.content.ContextCompat
import android.widget.LinearLayout

import com.just.agentweb.AgentWeb
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar

abstract class BaseWebViewActivity : BaseActivity() {

    override fun buildView(): Int {
        return R.layout.activity_webview_layout
    }

    override fun viewDidCreated() {
        initTitleBar()
        initWebViewData()
    }

    private fun initTitleBar() {
        (findViewById(R.id.title_bar) as TitleBar).setTitle(setTitleName())
                .setTitleColor(ContextCompat.getColor(context, R.color.titleColor))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .setBackgroundColor(ContextCompat.getColor(context, R.color.actionBarColor))
    }

    /**
     * The web view is attached to the container with match-parent width and height, so it fills
     * that layout.
     */
    private fun initWebViewData() {
        AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.linearLayout) as LinearLayout,
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(setLoadUrl())
    }

    /**
     * Nullable; the value is passed to go unchanged.
     */
    abstract fun setLoadUrl(): String?

    abstract fun setTitleName(): CharSequence

}
