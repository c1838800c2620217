package com.brarato.device

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarato.base.widget.TitleBar
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The screens a test opens, closed again after it so that none stays subscribed to the event bus
 * for the next test; and the lookups the device and meter tests share.
 */
class Screens : ExternalResource() {

    private val controllers = mutableListOf<ActivityController<*>>()

    inline fun <reified A : Activity> launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), A::class.java)): A =
        launch(A::class.java, intent)

    fun <A : Activity> launch(type: Class<A>, intent: Intent): A {
        val controller = Robolectric.buildActivity(type, intent)
        controllers.add(controller)
        return controller.setup().get()
    }

    /** The screen the given one started, opened with the intent it was started with. */
    inline fun <reified A : Activity> open(from: Activity): A {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return launch(A::class.java, intent)
    }

    override fun after() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }
}

fun Activity.text(text: String): View? = window.decorView.find(text)

/** The title bar's action with this icon. */
fun Activity.action(icon: Int): View = window.decorView.all().first { (it.tag as? TitleBar.Action)?.drawable == icon }

fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** The list row that shows this text. */
fun Activity.row(text: String): View {
    var row: View = text(text)!!
    while (row.parent !is android.support.v7.widget.RecyclerView) row = row.parent as View
    return row
}

/** The shown text view with this text. */
fun View.find(text: String): View? {
    if (this is TextView && this.text.toString() == text && isShown) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(text)?.let { return it }
    return null
}
