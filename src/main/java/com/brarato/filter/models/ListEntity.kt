/*
 * Wraps an optional data value with a checked flag; each constructor sets only the fields it
 * takes, so the others keep null data or false isChecked.
 */
package com.brarato.filter.models

class ListEntity<T> {
    var data: T? = null
    var isChecked = false

    constructor(isChecked: Boolean) {
        this.isChecked = isChecked
    }

    constructor(data: T) {
        this.data = data
    }

    constructor(isChecked: Boolean, data: T) {
        this.isChecked = isChecked
        this.data = data
    }
}
