package com.brarato.filter.models

/**
 * Turns a filter option or value into another one, e.g. an option into its label. A fun
 * interface, so a lambda converts to it; unlike ConvertAllowNull the input is never null.
 */
fun interface Convert<T, U> {
    fun apply(t: T): U
}
