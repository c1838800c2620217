/*
 * Adds a Gson method that reads a JSON array into an ArrayList whose element type comes from the
 * reified parameter.
 */
@file:JvmName("GsonTypeKt")

package com.brarato.utils

import com.google.gson.Gson

/**
 * 解析Json到List
 */
private inline fun <reified T> Gson.toList(json: String): java.util.ArrayList<T> {
    val type = GsonType(java.util.ArrayList::class.java, arrayOf(T::class.java))
    return this.fromJson(json, type)
}
