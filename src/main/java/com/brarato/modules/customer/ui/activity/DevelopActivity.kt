/*
 * Hosts one of two list fragments in an activity with a title bar: the launching intent's
 * "isCustomer" flag selects the customer fragment or the house fragment and sets the matching
 * title. Both fragments share the container R.id.frameLayout and are tagged with their class
 * names, so instances that the FragmentManager already holds are found again instead of being
 * duplicated. tempFragment records which fragment is on screen, and later switches hide that one
 * and show or add the target. onDestroy dismisses the type popup and unregisters the activity from
 * the bus.
 */
package com.brarato.modules.customer.ui.activity

import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.R
import com.brarato.base.widget.TitleBar
import com.brarato.modules.customer.service.enum_.DevelopEnum
import com.brarato.modules.customer.service.event.DevelopTypeEvent
import com.brarato.modules.customer.ui.fragment.CustomerFragment
import com.brarato.modules.customer.ui.fragment.HouseDevelopFragment
import com.brarato.modules.customer.ui.popupwindow.PopDevelopType
import com.brarato.ui.base.BaseTitleFragmentActivity
import com.brarato.ui.popupwindow.BasePop
import com.brarato.ui.popupwindow.PopupWindowManager

class DevelopActivity : BaseTitleFragmentActivity(){

    private var tempFragment: Fragment? = null
    /**
     * Looks up the fragment by the class-name tag used when adding it (for example after the
     * activity is recreated) and builds a new instance only if none is found, so the container
     * never gets a second copy.
     */
    private val customerFragment: Fragment by lazy { supportFragmentManager.findFragmentByTag(CustomerFragment::class.java.name) ?: CustomerFragment() }
    private val houseDevelopFragment: Fragment by lazy { supportFragmentManager.findFragmentByTag(HouseDevelopFragment::class.java.name) ?: HouseDevelopFragment() }
    private var popDevelopType: BasePop? = null
    private var popupWindowDevelopType: PopupWindow? = null

    override fun viewDidCreated() {
        super.viewDidCreated()
        loadFirstFragment()
    }


    /**
     * Must run after the base view setup in viewDidCreated, because it looks up R.id.title_bar and
     * commits into R.id.frameLayout.
     */
    private fun loadFirstFragment() {
        val currentFragment: Fragment
        // A missing extras bundle or a missing "isCustomer" key both count as false, so the house
        // fragment is the default.
        if (intent.extras != null && intent.extras.getBoolean("isCustomer")) {
            findViewById<TitleBar>(R.id.title_bar).setTitle("客源")
            currentFragment = customerFragment
        } else {
            findViewById<TitleBar>(R.id.title_bar).setTitle("房源")
            currentFragment = houseDevelopFragment
        }
        // A fragment not yet added is added with its class-name tag; one restored but hidden is
        // shown and the other hidden; one already visible needs no transaction.
        if (!currentFragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.frameLayout, currentFragment, currentFragment.javaClass.name).commit()
        } else if (currentFragment.isHidden) {
            val otherFragment = if (currentFragment === customerFragment) houseDevelopFragment else customerFragment
            supportFragmentManager.beginTransaction().hide(otherFragment).show(currentFragment).commit()
        }
        // Later switches rely on this to know which fragment to hide.
        tempFragment = currentFragment
    }

    private fun initObservable() {
        Bus.observe<DevelopTypeEvent>()
                .subscribe {
                    makeIconDown()
                    when (it.enum) {
                        DevelopEnum.CUSTOMER -> {
                            hideOrShowFragment(customerFragment)
                        }
                        DevelopEnum.HOUSEDEVELOP -> {
                            hideOrShowFragment(houseDevelopFragment)
                        }
                    }

                }
                .registerInBus(this)
    }

    private fun showPopupWindowTenementType(titleBar: TitleBar) {
        if (popDevelopType == null)
            popDevelopType = PopDevelopType(this, titleBar)
        popupWindowDevelopType = PopupWindowManager.getInstance().showPop(popDevelopType, R.layout.layout_recycleview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, titleBar, Gravity.TOP, 0, 0)
    }


    private fun makeIconUp() {
        findViewById<TitleBar>(R.id.title_bar).setCenterRightImageResource(R.drawable.arrow_up)
    }

    private fun makeIconDown() {
        findViewById<TitleBar>(R.id.title_bar).setCenterRightImageResource(R.drawable.arrow_down)
    }


    // Hides the current fragment and shows (adding it first if needed) the target one
    private fun hideOrShowFragment(targetFragment: Fragment) {
        // Choosing the fragment already on screen does nothing.
        if (targetFragment != tempFragment) {
            if (!targetFragment.isAdded) {
                tempFragment?.let {
                    supportFragmentManager.beginTransaction()
                            .hide(it)
                            .add(R.id.frameLayout, targetFragment, targetFragment.javaClass.name)
                            .commit()
                }
            } else {
                tempFragment?.let {
                    supportFragmentManager.beginTransaction()
                            .hide(it)
                            .show(targetFragment)
                            .commit()
                }
            }
            // Updated after the commit, so the next switch hides this fragment.
            tempFragment = targetFragment
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the popup if one was shown, so its window does not outlive the activity.
        popupWindowDevelopType?.dismiss()
        // Releases every subscription registered for this activity through registerInBus.
        Bus.unregister(this)
    }

}
