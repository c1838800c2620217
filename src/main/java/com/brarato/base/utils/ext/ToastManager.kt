/*
 * Shows short, colored banner toasts across the top of the screen and keeps a single Toast
 * instance for the whole process. The first call builds the toast: a full-width TextView, 48 dp
 * tall, inside a LinearLayout. Later calls find that TextView and replace its text and background
 * color, so a new message updates the same toast instead of creating another one.
 */
package com.brarato.base.utils.ext

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat

object ToastManager {

    /**
     * Created lazily on the first show and reused by every later call, so it stays bound to the
     * first caller's context.
     */
    private var toast: Toast? = null

    fun show(context: Context, @StringRes msg: Int, @ColorRes color: Int) {
        show(context, context.getString(msg), color)
    }

    fun show(context: Context, msg: String, @ColorRes color: Int) {
        when (toast) {
            null -> toast = createToast(context, msg, color)
            else -> setToastText(context, msg, color)
        }
        toast?.show()
    }

    private fun createToast(context: Context, msg: String, @ColorRes color: Int): Toast {
        val view = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(context.matchParent(), 48F.dpInt)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            textSize = 16F
            setBackgroundColor(ContextCompat.getColor(context, color))
            text = msg
        }
        val layout = LinearLayout(context).apply {
            addView(view)
        }
        return Toast(context).apply {
            duration = Toast.LENGTH_SHORT
            this.view = layout
            // Pinned to the top edge at full width with no offset.
            setGravity(Gravity.FILL_HORIZONTAL or Gravity.TOP or Gravity.CLIP_VERTICAL, 0, 0)
        }
    }

    private fun setToastText(context: Context, text: String, @ColorRes color: Int) {
        (((toast?.view as? LinearLayout)?.getChildAt(0)) as? TextView)?.let {
            it.text = text
            it.setBackgroundColor(ContextCompat.getColor(context, color))
        }
    }
}
