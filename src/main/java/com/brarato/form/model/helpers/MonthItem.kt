package com.brarato.form.model.helpers

/**
 * Wraps an Int and String month pair with a mutable selection flag that starts false.
 */
class MonthItem(val month: Pair<Int, String>) {
    var isSelected: Boolean = false
}
