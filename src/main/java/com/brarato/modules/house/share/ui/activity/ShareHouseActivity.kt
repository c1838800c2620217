/*
 * Hosts the poster and link share fragments in one container and toggles them with hide and show,
 * so each keeps its views. Each fragment is looked up by its class-name tag, so a recreated
 * activity reuses restored instances, and new instances get the activity's extras as arguments.
 * Both startup and the title bar's two tabs go through switchFragment, which records
 * currentFragment.
 */
package com.brarato.modules.house.share.ui.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction

import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.house.share.ui.fragment.LinkShareFragment
import com.brarato.modules.house.share.ui.fragment.PosterShareFragment
import com.brarato.modules.house.share.ui.widget.setCustomCenterTitle

class ShareHouseActivity : BaseActivity() {


    private lateinit var posterFragment: PosterShareFragment
    private lateinit var linkFragment: LinkShareFragment
    private var currentFragment: Fragment? = null
    override fun buildView(): Int {
        return R.layout.activity_house_card
    }

    override fun viewDidCreated() {
        initTitleBar()
        posterFragment = supportFragmentManager.findFragmentByTag(PosterShareFragment::class.java.name) as? PosterShareFragment
                ?: PosterShareFragment()
        if (!posterFragment.isAdded) posterFragment.arguments = intent.extras
        linkFragment = supportFragmentManager.findFragmentByTag(LinkShareFragment::class.java.name) as? LinkShareFragment
                ?: LinkShareFragment()
        if (!linkFragment.isAdded) linkFragment.arguments = intent.extras
        // After recreation the link fragment may already be showing, and marking it current lets
        // the first switch hide it and show the poster.
        if (linkFragment.isAdded) currentFragment = linkFragment
        switchFragment(posterFragment).commit()
    }

    private fun initTitleBar() {
        findViewById<TitleBar>(R.id.titleBar).setLeftImageResource(R.drawable.icon_black_back)
        findViewById<TitleBar>(R.id.titleBar).setLeftClickListener { finish() }
        findViewById<TitleBar>(R.id.titleBar).setCustomCenterTitle(setCustomCenterTitle(context,
                listOf("海报分享", "链接分享"), {
            // Tab index 0 picks the poster fragment, and any other index picks the link fragment.
            val fragment = if (it == 0) posterFragment else linkFragment
            switchFragment(fragment).commit()
        }))
    }

    /**
     * Builds the transaction without committing it and sets currentFragment at once, so callers
     * must commit it.
     */
    private fun switchFragment(targetFragment: Fragment): FragmentTransaction {
        val transaction = supportFragmentManager.beginTransaction()
        if (!targetFragment.isAdded) {
            currentFragment?.let { transaction.hide(it) }
            transaction.add(R.id.frameLayout, targetFragment, targetFragment::class.java.name)
        } else {
            currentFragment?.let { transaction.hide(it) }
            transaction.show(targetFragment)
        }
        currentFragment = targetFragment
        return transaction
    }
}
