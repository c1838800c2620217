package com.brarato.wallet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarato.StandInRule
import com.brarato.base.widget.TitleBar
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Small ways to act on the app's screens in the wallet and journal tests. */

internal val Activity.root: ViewGroup get() = window.decorView as ViewGroup

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

internal fun Activity.click(id: Int) {
    findViewById<View>(id)!!.performClick()
    idle()
}

internal fun Activity.text(id: Int): String = findViewById<TextView>(id)?.text?.toString() ?: ""

/** The shown view with exactly this text. */
internal fun View.findViewWithText(text: String): View? {
    if (!isShown) return null
    if (this is TextView && this.text.toString() == text) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findViewWithText(text)?.let { return it }
    return null
}

internal fun View.clickText(text: String) {
    findViewWithText(text)!!.performClick()
    idle()
}

/** The title bar's view of the action that matches. */
internal fun View.findAction(match: (TitleBar.Action) -> Boolean): View? {
    val tag = tag
    if (tag is TitleBar.Action && match(tag)) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findAction(match)?.let { return it }
    return null
}

/** The list row holding this view. */
internal fun rowOf(view: View): View {
    var row = view
    while (row.parent !is RecyclerView) row = row.parent as View
    return row
}

/** A tap on a form row: the form takes taps from its list's touch events. */
internal fun tapRow(view: View) {
    val row = rowOf(view)
    val list = row.parent as View
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
    idle()
}

internal fun latestPopup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

/** The intent of the next screen this one starts (permission requests skipped). */
internal fun StandInRule.started(from: Activity): Intent {
    var found: Intent? = null
    waitUntil {
        var next = shadowOf(from).nextStartedActivity
        while (next != null && next.component == null) next = shadowOf(from).nextStartedActivity
        found = next
        next != null
    }
    return found!!
}
