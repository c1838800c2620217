package com.brarato.base.context

import android.content.Context
import com.brarato.app.LocalApplication

/**
 * The application context for code that has no Context of its own.
 */
object AppProvider {

    val context: Context
        get() = LocalApplication.getContext()
}
