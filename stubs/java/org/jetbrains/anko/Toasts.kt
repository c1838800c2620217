package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/** Stand-in for Anko's toast: shows the message briefly and returns the Toast. */
fun Context.toast(message: CharSequence): Toast =
        Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
