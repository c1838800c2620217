/*
 * Shows a caller-supplied view as a full-width dialog pinned to the bottom of the screen, with
 * back-press and outside-touch cancellation set by separate constructor flags; the protected
 * constructor limits creation to subclasses.
 */
package com.brarato.dialog.bottom_dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.brarato.dialog.R

/**
 * 类描述:底部dialog
 *
 * @name: BottomDialog
 */
open class BottomDialog protected constructor(context: Context,
                                         private val view:View,
                                         private val isCancelOnTouchOutside:Boolean,
                                         private val isCancelOnBack:Boolean
                                         ): Dialog(context, R.style.BottomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(view)
        setCancelable(isCancelOnBack)
        setCanceledOnTouchOutside(isCancelOnTouchOutside)
        window?.run {
            setGravity(Gravity.BOTTOM)
            // The copied attributes are assigned back so the window picks up the full-width,
            // content-height size.
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }
}
