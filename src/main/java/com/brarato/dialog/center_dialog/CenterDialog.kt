/*
 * A dialog shown centered and sized to its content, built from the given view and cancel rules.
 * Its protected constructor lets only subclasses create it.
 */
package com.brarato.dialog.center_dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.brarato.dialog.R

open class CenterDialog protected constructor(
        context: Context,
        private val view: View,
        private val isCancelOnTouchOutside: Boolean,
        private val isCancelOnBack: Boolean) : Dialog(context, R.style.BottomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(view)
        setCancelable(isCancelOnBack)
        // Android's Dialog turns cancelable on when touch-outside cancel is set true. So with
        // isCancelOnTouchOutside true, the back key also cancels whatever isCancelOnBack says.
        setCanceledOnTouchOutside(isCancelOnTouchOutside)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
        }

    }
}
