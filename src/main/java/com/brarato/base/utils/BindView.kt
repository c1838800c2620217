package com.brarato.base.utils

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Property delegates that find a view by id (activities keep it after the first read, fragments look it up in the current view):
 * `val title: TextView by bindView(R.id.title)`. Reading the property before the view exists
 * (before setContentView, or before the fragment's view is created) throws.
 */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
        ViewLazy { activity, property -> activity.findViewById<V>(id) ?: viewNotFound(id, property) }

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
        object : ReadOnlyProperty<Fragment, V> {
            override fun getValue(thisRef: Fragment, property: KProperty<*>): V =
                    thisRef.view?.findViewById<V>(id) ?: viewNotFound(id, property)
        }

private fun viewNotFound(id: Int, property: KProperty<*>): Nothing =
        throw IllegalStateException("View ID $id for '${property.name}' not found.")

/**
 * Runs the lookup once and returns the same view afterwards.
 */
private class ViewLazy<in T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    private var value: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        return value ?: initializer(thisRef, property).also { value = it }
    }
}
