/*
 * Hosts a single BookFragment in frameLayout, passing it the launching intent's extras unchanged,
 * and asks for light status-bar styling before the base onCreate runs.
 */
package com.brarato.modules.contract.ui.activity

import android.os.Bundle

import com.brarato.R
import com.brarato.modules.contract.ui.fragment.create.BookFragment
import com.brarato.ui.base.BaseFragmentActivity

class BookActivity:BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setLightStatus(true)
        super.onCreate(savedInstanceState)
    }

    override fun viewDidCreated() {
           val intent = this.intent
        loadRootFragment(R.id.frameLayout, BookFragment.newInstance(intent.extras))
    }
}
