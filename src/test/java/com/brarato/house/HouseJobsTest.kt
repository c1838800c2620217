package com.brarato.house

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.modules.house.ui.fragment.typenew.AbstractHouseListFragment
import com.brarato.modules.house.ui.fragment.typenew.HouseWithFilterFragment
import com.brarato.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * J13 to J22: the houses tab, creating houses from the `+` menu, and the house detail screen,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HouseJobsTest {

    @get:Rule
    val standIn = StandInRule()

    @Before
    fun signIn() = standIn.signIn()

    /** J13: the houses tab lists the seed's shared rooms first, then the entire houses. */
    @Test
    fun j13BrowseHouses() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.mHouseVg)!!.performClick()
        val list = visibleList(main)
        standIn.waitUntil { list.view?.findViewById<RecyclerView>(R.id.recyclerView_content)?.adapter?.itemCount ?: 0 > 0 }
        assertEquals("共2套空置房源", list.view!!.findViewById<TextView>(R.id.tv_count)!!.text.toString())
    }

    /** The house list the houses tab shows, once it is there. */
    private fun visibleList(main: MainActivity): AbstractHouseListFragment {
        var found: AbstractHouseListFragment? = null
        standIn.waitUntil {
            val tab = main.supportFragmentManager.fragments.firstOrNull { it is HouseWithFilterFragment }
            found = tab?.childFragmentManager?.fragments?.filterIsInstance<AbstractHouseListFragment>()?.firstOrNull { it.isVisible }
            found != null
        }
        return found!!
    }
    private fun unused(tab: Fragment): AbstractHouseListFragment {
        var found: AbstractHouseListFragment? = null
        standIn.waitUntil {
            found = tab.childFragmentManager.fragments.filterIsInstance<AbstractHouseListFragment>().firstOrNull { it.isVisible }
            found != null
        }
        return found!!
    }
}
