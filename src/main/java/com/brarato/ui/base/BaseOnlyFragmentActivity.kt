/*
 * Hosts a single fragment: once the view is created, the fragment built by the subclass's
 * createFragment is added into the frame layout container.
 */
package com.brarato.ui.base

import android.support.v4.app.Fragment

import com.brarato.R
import com.brarato.base.ui.BaseActivity

abstract class BaseOnlyFragmentActivity : BaseActivity() {

    override fun buildView(): Int {
        return R.layout.activity_frame_layout
    }

    override fun viewDidCreated() {
        jumpToFragment()
    }

    private fun jumpToFragment() {
        addFragmentToActivity(R.id.frameLayout, createFragment())
    }



    abstract fun createFragment(): Fragment

}
