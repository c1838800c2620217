/*
 * Undimmed, full-width loading dialog that applies AnimUtil.rotate to its image on creation and is
 * not closed by a tap outside it.
 */
package com.brarato.base.widget.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.brarato.base.R
import com.brarato.base.context.LifeCycle
import com.brarato.base.utils.AnimUtil

/**
 * Defaults to the context from LifeCycle.stackTop(), so callers can create it without passing one.
 */
class Loading(context: Context = LifeCycle.stackTop()) :
    BaseDialog(context) {

    override fun getLayout() = R.layout.dialog_loading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        val loadingView = findViewById<ImageView>(R.id.loadingView)
        AnimUtil.rotate(loadingView)

    }

    override fun alpha() = 0.0f
}
