package com.brarato.ui.widget

/**
 * One option of a radio or check group: its label and whether it is checked.
 */
class Radio(var name: String, var isChecked: Boolean)
