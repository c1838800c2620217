/*
 * Functional interface that turns a possibly null T into a U, usable as a lambda.
 */
package com.brarato.filter.models

fun interface ConvertAllowNull<T, U> {
    fun apply(t: T?): U
}
