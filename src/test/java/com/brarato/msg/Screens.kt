package com.brarato.msg

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brarato.StandInRule
import org.robolectric.Shadows.shadowOf

/** Small lookups over the screens the msg group's tests walk through. */
internal fun View.findView(test: (View) -> Boolean): View? {
    if (test(this)) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findView(test)?.let { return it }
    return null
}

internal fun View.findText(test: (String) -> Boolean) = findView { it is TextView && test(it.text.toString()) }

internal fun View.findEdit() = findView { it is EditText } as EditText?

/** The intent that started the given screen from this one, once it has been started. */
internal fun StandInRule.started(from: Activity, screen: Class<out Activity>): Intent {
    var found: Intent? = null
    waitUntil {
        var next = shadowOf(from).nextStartedActivity
        while (next != null && next.component?.className != screen.name) next = shadowOf(from).nextStartedActivity
        found = next
        next != null
    }
    return found!!
}
