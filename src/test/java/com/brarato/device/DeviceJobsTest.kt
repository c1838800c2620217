package com.brarato.device

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarato.StandInRule
import com.brarato.modules.device.ui.activity.MineDeviceActivity
import com.brarato.modules.device.ui.activity.MineDeviceTypeInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import com.brarato.R
import com.brarato.base.widget.TitleBar
import org.robolectric.RuntimeEnvironment
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J56 to J59: smart devices (locks, power, cold and hot water meters) from the account tab's
 * devices entry, against the backend stand-in the devices report through.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {

    @get:Rule
    val standIn = StandInRule()

    /** J56: the device types with their counts; a type opens its devices grouped by estate. */
    @Test
    fun j56BrowseDevicesByTypeAndEstate() {
        standIn.signIn()
        val types = Robolectric.buildActivity(MineDeviceActivity::class.java).setup().get()
        standIn.waitUntil { types.text("智能门锁") != null }
        types.row("智能门锁").performClick()
        val list = open<MineDeviceTypeInfoActivity>(types)
        standIn.waitUntil { list.text("阳光花园1栋1单元101-A") != null }
        assertNotNull(list.text("翠湖苑2栋3单元502-B"))
        // Only the estate picked in the drawer.
        list.findViewById<android.support.v4.widget.DrawerLayout>(R.id.drawerLayout)!!.openDrawer(android.view.Gravity.START, false)
        standIn.waitUntil { list.text("翠湖苑") != null }
        list.row("翠湖苑").performClick()
        standIn.waitUntil { list.text("阳光花园1栋1单元101-A") == null }
        assertNotNull(list.text("翠湖苑2栋3单元502-B"))
        // The filter: online locks only.
        list.action(R.drawable.icon_filter).performClick()
        val filter = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        standIn.waitUntil { filter.all().any { it is TextView && it.text.toString() == "在线" } }
        filter.all().first { it is TextView && it.text.toString() == "在线" }.performClick()
        standIn.waitUntil { list.text("翠湖苑2栋3单元502-B") == null }
        assertTrue(standIn.backend.requests().last().startsWith("GET inteligent/locks"))
    }

    private inline fun <reified A : Activity> open(from: Activity): A {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    private fun Activity.text(text: String): View? = window.decorView.find(text)

    /** The title bar's action with this icon. */
    private fun Activity.action(icon: Int): View = window.decorView.all().first { (it.tag as? TitleBar.Action)?.drawable == icon }

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** The list row that shows this text. */
    private fun Activity.row(text: String): View {
        var row: View = text(text)!!
        while (row.parent !is android.support.v7.widget.RecyclerView) row = row.parent as View
        return row
    }

    private fun View.find(text: String): View? {
        if (this is TextView && this.text.toString() == text && isShown) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(text)?.let { return it }
        return null
    }
}
