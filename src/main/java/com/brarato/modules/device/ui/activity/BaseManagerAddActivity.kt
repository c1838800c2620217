/*
 * Base screen for creating an item. It builds a Form on recyclerView, sets up the title bar, lets
 * the subclass fill the form in getType, then wires the bottom button to add.
 */
package com.brarato.modules.device.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.brarato.R
import com.brarato.app.ext.onClick
import com.brarato.base.ui.BaseActivity
import com.brarato.form.helper.Form
import com.brarato.utils.StatusBarUtil
import kotlinx.android.synthetic.main.base_title_recycle_button_layout.*

abstract class BaseManagerAddActivity : BaseActivity() {
    // Subclasses share this field. Because it is lateinit, it must not be read before
    // viewDidCreated assigns it.
    protected lateinit var form: Form

    override fun onCreate(savedInstanceState: Bundle?) {
        // Immersive mode is decided before super.onCreate and is enabled for any nonzero result
        // from StatusBarLightMode.
        setImmersive(StatusBarUtil.StatusBarLightMode(this) != 0)
        super.onCreate(savedInstanceState)
    }

    override fun viewDidCreated() {
        form = Form(this, recyclerView)
        initTitleBar()
        getType()
        btn_next.text = setBtnText()
        btn_next.onClick {
            add()
        }

    }

    private fun initTitleBar() {
        // The state bar is hidden when immersive mode is off.
        titleBar.hideStateBar(!isImmersive)
                .setTitle(setTitleName())
                .setTitleColor(Color.BLACK)
                .setLeftClickListener(View.OnClickListener {
                    finish()
                })
                .setLeftImageResource(R.drawable.icon_back_red)
                .setBackgroundColor(Color.WHITE)
    }

    override fun onDestroy() {
        super.onDestroy()
        form.onDestroy()
    }

    override fun buildView(): Int = R.layout.base_title_recycle_button_layout

    protected abstract fun getType()

    protected abstract fun setTitleName(): CharSequence

    protected abstract fun setBtnText(): CharSequence

    protected abstract fun add()
}
