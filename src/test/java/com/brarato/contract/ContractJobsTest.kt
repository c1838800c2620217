package com.brarato.contract

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.modules.contract.ui.activity.ContractDetailActivity
import com.brarato.modules.contract.ui.activity.LivingCostsActivity
import com.brarato.modules.contract.ui.activity.NewContractActivity
import com.brarato.modules.contract.ui.activity.RoomItemsActivity
import com.brarato.modules.filtermenu.service.event.FilterBySearchEvent
import com.eightbitlab.rxbus.Bus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * J26 to J33: the contract jobs, from the workbench's contracts tile, the `+` menu and the
 * contract detail, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class ContractJobsTest {

    @get:Rule
    val standIn = StandInRule()

    @Before
    fun signIn() = standIn.signIn()

    /** J26: the tenant tab lists the tenant contracts; a search narrows the list. */
    @Test
    fun j26BrowseAndSearchContracts() {
        val screen = Robolectric.buildActivity(NewContractActivity::class.java).setup().get()
        standIn.waitUntil { names(screen).isNotEmpty() }
        assertEquals(listOf("王芳"), names(screen))

        Bus.send(FilterBySearchEvent("B室"))
        standIn.waitUntil { names(screen).isEmpty() }
    }

    /**
     * J27: a list item opens the contract detail: the contract, bills and tenant tabs, the room
     * items and the living costs.
     */
    @Test
    fun j27ContractDetailFromTheList() {
        val list = Robolectric.buildActivity(NewContractActivity::class.java).setup().get()
        standIn.waitUntil { names(list).isNotEmpty() }
        visibleList(list)!!.getChildAt(0).performClick()
        val detail = open<ContractDetailActivity>(list)
        standIn.waitUntil { texts(detail).contains("HT000001") }

        assertEquals("王芳", detail.findViewById<TextView>(R.id.tv_item_name)!!.text.toString())
        assertEquals("在租中", detail.findViewById<TextView>(R.id.tv_item_status)!!.text.toString())
        assertTrue(texts(detail).containsAll(listOf("合同", "账单", "租客", "3月一付/押1", "2500.0 元")))
        tap(row(detail, "房间物品"))
        val items = open<RoomItemsActivity>(detail)
        assertEquals(1, (items.window.decorView.findViewsById(R.id.recyclerView).first() as RecyclerView).adapter!!.itemCount)
        tap(row(detail, "生活费用"))
        val costs = open<LivingCostsActivity>(detail)
        assertEquals(1, (costs.window.decorView.findViewsById(R.id.recyclerView).first() as RecyclerView).adapter!!.itemCount)
    }

    /** The screen this one started last, built and shown. */
    private inline fun <reified T : Activity> open(from: Activity): T {
        var intent: Intent? = null
        standIn.waitUntil {
            intent = shadowOf(from).nextStartedActivity
            intent != null
        }
        assertEquals(T::class.java.name, intent!!.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** The texts of every shown text view of a screen. */
    private fun texts(screen: Activity): List<String> =
        screen.window.decorView.allViews().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /** The list row (or the clickable view) that holds the given text. */
    private fun row(screen: Activity, text: String): View {
        var v: View = screen.window.decorView.allViews().first { it is TextView && it.isShown && it.text.toString() == text }
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** A finger's tap on a form row (forms take clicks from touches on their list). */
    private fun tap(row: View) {
        val list = row.parent as RecyclerView
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun visibleList(screen: Activity) =
        screen.window.decorView.findViewsById(R.id.recyclerView_content).firstOrNull { it.isShown } as RecyclerView?

    /** The names on the visible contract list. */
    private fun names(screen: Activity): List<String> {
        val list = visibleList(screen) ?: return emptyList()
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_item_name)?.text?.toString() }
    }
}

/** This view and every view under it. */
fun View.allViews(): List<View> {
    val found = arrayListOf(this)
    if (this is ViewGroup) (0 until childCount).forEach { found.addAll(getChildAt(it).allViews()) }
    return found
}

/** Every view under this one with the given id. */
fun View.findViewsById(id: Int): List<View> {
    val found = ArrayList<View>()
    if (this.id == id) found.add(this)
    if (this is ViewGroup) (0 until childCount).forEach { found.addAll(getChildAt(it).findViewsById(id)) }
    return found
}
