package com.brarato.ui.widget

import android.text.Editable
import android.text.TextWatcher

/** No-op [TextWatcher] so subclasses override only the callbacks they need. */
open class DefaultTextWatcher : TextWatcher {

    /**
     * Parameters are non-null types, so Kotlin overrides must declare them non-null too.
     */
    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
