package com.brarato.order

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.form.model.Element
import com.brarato.modules.device.ui.activity.ViewOrderActivity
import com.brarato.modules.device.ui.activity.ViewOrderManagerActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J61 to J63: the work-order block's viewing appointments, repairs and cleaning, from their lists
 * to the handling screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class WorkOrderTest {

    @get:Rule
    val standIn = StandInRule()

    /** J61: an open appointment is handled (handler, urgency, note) and finished: it moves to the done tab. */
    @Test
    fun viewingAppointmentIsHandledAndMovesToDone() {
        standIn.signIn()
        val screen = Robolectric.buildActivity(ViewOrderActivity::class.java).setup().get()
        val open = rows(screen, 0, 2)
        assertEquals("静安花园1号楼101室", open[0])

        val manager = openRow(screen, 0, 0, ViewOrderManagerActivity::class.java)
        val status = element<Int>(manager, "status")
        element<Any>(manager, "trackUserId").value = com.brarato.service.manager.UserManager.getInstance().employees[1]
        element<Int>(manager, "state").value = 10
        manager.findViewById<TextView>(R.id.edit_add_recorder)!!.apply {
            text = "已约好周六"
            onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        }
        status.value = 2
        standIn.waitUntil { actions(manager).size == 4 }

        val order = standIn.backend.store().getAsJsonArray("viewOrders")[0].asJsonObject
        assertEquals(2, order["status"].asInt)
        assertEquals(10, order["viewState"].asInt)
        assertEquals("李娜", order["trackUserName"].asString)
        assertEquals("张伟已约好周六", actions(manager).first { it.endsWith("周六") })
        val again = Robolectric.buildActivity(ViewOrderActivity::class.java).setup().get()
        assertEquals(listOf("静安花园2号楼202室"), rows(again, 0, 1))
        assertEquals(listOf("静安花园1号楼101室"), rows(again, 1, 1))
    }

    /** The address lines of a tab's list once it holds the expected number of rows. */
    private fun rows(screen: FragmentActivity, tab: Int, count: Int): List<String> {
        val list = list(screen, tab)
        standIn.waitUntil { list.adapter!!.itemCount == count && list.childCount == count }
        return (0 until count).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_address)!!.text.toString() }
    }

    private fun list(screen: FragmentActivity, tab: Int): RecyclerView {
        val pager = screen.findViewById<android.support.v4.view.ViewPager>(R.id.view_pager)!!
        pager.currentItem = tab
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return screen.supportFragmentManager.fragments[tab].view!!.findViewById(R.id.recyclerView_content)!!
    }

    /** Taps a row of a tab's list and opens the screen it starts. */
    private fun <T : Activity> openRow(screen: FragmentActivity, tab: Int, row: Int, next: Class<T>): T {
        list(screen, tab).getChildAt(row).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(next.name, intent.component!!.className)
        val opened = Robolectric.buildActivity(next, intent).setup().get()
        standIn.waitUntil { formOf(opened).adapter?.itemCount ?: 0 > 0 }
        return opened
    }

    private fun formOf(screen: Activity): RecyclerView = screen.findViewById(R.id.recyclerView)!!

    @Suppress("UNCHECKED_CAST")
    private fun <V> element(screen: Activity, tag: String): Element<V> =
        (formOf(screen).adapter as BaseQuickAdapter<Element<*>, *>).data.first { it.tag == tag } as Element<V>

    /** The entries of the handling screen's action log, as shown. */
    private fun actions(screen: Activity): List<String> {
        val form = formOf(screen)
        // The log is the form's last row: scrolled into view so the list lays it out.
        form.scrollToPosition(form.adapter!!.itemCount - 1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val found = ArrayList<String>()
        fun walk(v: android.view.View) {
            if (v.id == R.id.comment && v is TextView) found.add(v.text.toString())
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(screen.window.decorView)
        return found
    }
}
