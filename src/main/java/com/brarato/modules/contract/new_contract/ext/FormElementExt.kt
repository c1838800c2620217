package com.brarato.modules.contract.new_contract.ext

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.brarato.ext.startForResult
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import java.util.WeakHashMap
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The element with this tag, cast to the type the caller names (or expects), or null when the
 * form has no such tag. The cast is unchecked: a wrong type fails where the element is used.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Form.getElement(tag: String): T? = getElementByTag(tag) as T?

/** Elements whose title is marked as required (the red star). */
private val requiredTitles = WeakHashMap<Element<*>, Boolean>()

/**
 * Marks (or unmarks) the element's title as required and redraws it; the element itself is
 * returned, so the call can stay in a builder chain.
 */
fun <E : Element<*>> E.setRequiredTitle(required: Boolean): E {
    synchronized(requiredTitles) { requiredTitles[this] = required }
    reload()
    return this
}

/** Whether [setRequiredTitle] marked this element's title as required. */
fun Element<*>.isRequiredTitle(): Boolean = synchronized(requiredTitles) { requiredTitles[this] == true }

/**
 * Starts this intent from the activity on top of the stack and hands its result to [listener]
 * (see com.brarato.ext.startForResult).
 */
fun Intent.startForResult(listener: (Int, Intent?) -> Unit) = com.brarato.ext.startForResult(this, listener)

/** Starts activity [A] with the given extras and hands its result to [listener]. */
inline fun <reified A : Activity> FragmentActivity.startForResult(vararg params: Pair<String, Any?>,
                                                                  noinline listener: (Int, Intent?) -> Unit) =
        startForResult(AnkoInternals.createIntent(this, A::class.java, params), listener)

/**
 * The server values of the form's elements in one map (hidden elements only with
 * [includeHidden]); empty when no element has a value.
 */
fun Form.getValues(includeHidden: Boolean): Map<String, Any> = getValue(includeHidden).blockingGet() ?: HashMap()
