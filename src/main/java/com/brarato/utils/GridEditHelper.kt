package com.brarato.utils

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText

/**
 * A row of one-character boxes for a verification code: each box takes one character and moves
 * the focus on to the next, delete in an empty box goes back to the previous one, and once every
 * box is filled [onComplete] gets the whole code.
 */
class GridEditHelper(private val edits: Array<EditText>, private val onComplete: (String) -> Unit) {

    init {
        edits.forEachIndexed { index, edit ->
            edit.filters = arrayOf(InputFilter.LengthFilter(1))
            edit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) return
                    if (index < edits.size - 1) {
                        edits[index + 1].requestFocus()
                    }
                    val code = edits.joinToString("") { it.text.toString() }
                    if (code.length == edits.size) {
                        onComplete(code)
                    }
                }
            })
            edit.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN
                        && edit.text.isEmpty() && index > 0) {
                    val previous = edits[index - 1]
                    previous.text.clear()
                    previous.requestFocus()
                    true
                } else {
                    false
                }
            }
        }
        edits.firstOrNull()?.requestFocus()
    }
}
