package com.brarato.order

import android.app.Activity
import android.os.Looper
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarato.R
import com.brarato.StandInRule
import com.brarato.base.widget.TitleBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.form.model.Element
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/*
 * Small steps through the order group's screens (lists in tabs, forms, title actions, pop-ups),
 * shared by its tests.
 */

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The list of a tab of the screen's pager, with that tab shown. */
fun list(screen: Activity, tab: Int): RecyclerView {
    val pager = screen.findViewById<ViewPager>(R.id.view_pager)!!
    pager.currentItem = tab
    idle()
    return (pager.adapter as FragmentPagerAdapter).getItem(tab).view!!.findViewById(R.id.recyclerView_content)!!
}

/** A text of each row of a tab's list, once it holds the expected number of rows. */
fun StandInRule.rows(screen: Activity, tab: Int, count: Int, textId: Int = R.id.tv_address): List<String> {
    val list = list(screen, tab)
    // A list still empty shows one row too: its empty view, without the row's texts.
    waitUntil { list.childCount == count && (0 until count).all { list.getChildAt(it).findViewById<View>(textId) != null } }
    return (0 until count).map { list.getChildAt(it).findViewById<TextView>(textId)!!.text.toString() }
}

/** Taps a row of a tab's list and opens the screen it starts. */
fun <T : Activity> StandInRule.openRow(screen: Activity, tab: Int, row: Int, next: Class<T>): T {
    list(screen, tab).getChildAt(row).performClick()
    return opened(screen, next)
}

/** Taps the screen's title-bar action and opens the screen it starts. */
fun <T : Activity> StandInRule.openAction(screen: Activity, next: Class<T>): T {
    views(screen.window.decorView).first { it.tag is TitleBar.Action }.performClick()
    return opened(screen, next)
}

/** The screen just started from this one, set up and, when it has a form, with the form built. */
fun <T : Activity> StandInRule.opened(screen: Activity, next: Class<T>): T {
    val intent = shadowOf(screen).nextStartedActivity
    assertEquals(next.name, intent.component!!.className)
    val opened = Robolectric.buildActivity(next, intent).setup().get()
    opened.findViewById<RecyclerView>(R.id.recyclerView)?.let { form -> waitUntil { form.adapter?.itemCount ?: 0 > 0 } }
    return opened
}

fun formOf(screen: Activity): RecyclerView = screen.findViewById(R.id.recyclerView)!!

@Suppress("UNCHECKED_CAST")
fun <V> element(screen: Activity, tag: String): Element<V> =
    (formOf(screen).adapter as BaseQuickAdapter<Element<*>, *>).data.first { it.tag == tag } as Element<V>

/** A view and every view below it. */
fun views(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The texts of the views with this id on the screen. */
fun texts(root: View, id: Int): List<String> = views(root).filter { it.id == id }.map { (it as TextView).text.toString() }

/** The views of every window shown, pop-ups included, the newest window last. */
fun windowViews(): List<View> {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val instance = global.getMethod("getInstance").invoke(null)
    val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<*>
    return roots.filterIsInstance<View>().flatMap { views(it) }
}
