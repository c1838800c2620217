/*
 * Base for full-width, wrap-height dialogs. Subclasses supply a layout and may override gravity,
 * dim amount and window animation. These window settings are applied in onCreate right after the
 * content view is set.
 */
package com.brarato.base.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.support.v7.app.AlertDialog
import com.brarato.base.R

abstract class BaseDialog(context: Context) : AlertDialog(context, R.style.Dialog) {

    abstract fun getLayout(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayout())

        setWindow()

    }

    private fun setWindow() {
        window?.attributes?.also {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.gravity = gravity()
            it.dimAmount = alpha()
        }?.also {
            // Assigning the edited attributes back is what makes the window apply them.
            window!!.attributes = it
        }
        // -1 means no custom animation, so the window animation is left unchanged.
        if (anim()!=-1){
            window?.setWindowAnimations(anim())
        }
    }

    open fun alpha() = 0.5F

    open fun anim() = -1

    open fun gravity() = Gravity.CENTER

}
