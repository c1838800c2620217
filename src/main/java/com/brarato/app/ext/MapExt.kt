/*
 * Copies a map into a new HashMap: removeNullValue drops nulls, turnNullValue turns them into "",
 * and removeVoidValue drops nulls and "". For {a=null, b="", c=1} these give {b="", c=1}, {a="",
 * b="", c=1} and {c=1}.
 */
package com.brarato.app.ext

import java.util.HashMap

/**
 * Des:Map
 */

fun Map<String, *>.removeNullValue(): Map<String, Any> {
    return HashMap<String, Any>().apply {
        this@removeNullValue.keys.forEach { key ->
            this@removeNullValue[key]?.run { put(key, this) }
        }
    }
}

fun Map<String, *>.turnNullValue(): Map<String, Any> {
    return HashMap<String, Any>().apply {
        this@turnNullValue.keys.forEach { key ->
            this@turnNullValue[key].run { if (this == null) put(key, "") else put(key, this) }
        }
    }
}

fun Map<String, *>.removeVoidValue(): Map<String, Any> {
    return HashMap<String, Any>().apply {
        this@removeVoidValue.keys.forEach { key ->
            this@removeVoidValue[key].run { if (this != null && this != "") put(key, this) }
        }
    }
}
