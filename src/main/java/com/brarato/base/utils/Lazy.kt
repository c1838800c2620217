/*
 * Property delegate that runs its initializer on the first read only and returns the stored result
 * afterwards.
 */
package com.brarato.base.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

private class Lazy<in T, V>(
    private val initializer: (thisRef: T, property: KProperty<*>) -> V
) : ReadOnlyProperty<T, V> {

    /**
     * Sentinel for "not yet computed", so a null result is still cached rather than recomputed.
     */
    private object EMPTY

    private var value: Any? = EMPTY

    override fun getValue(thisRef: T, property: KProperty<*>): V {

        if (value === EMPTY) {
            value = initializer(thisRef, property)
        }
        @Suppress("unchecked_cast")
        return value as V
    }
}
