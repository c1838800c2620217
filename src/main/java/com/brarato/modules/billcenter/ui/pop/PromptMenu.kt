/*
 * Builds a bottom action sheet with two send options and a cancel row, shown over an Activity with
 * the same dimming as the other menus. Calling show(listener) stores a callback that receives 1
 * from the first row or 0 from the second, then dims the window to half opacity and anchors the
 * popup at the bottom of the decor view. Each option invokes the callback and then dismisses the
 * popup. The dismiss listener restores full opacity however the popup closes. With a non-Activity
 * context, nothing is shown or dimmed.
 */
package com.brarato.modules.billcenter.ui.pop

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.support.annotation.ColorRes
import com.brarato.R
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.matchParent
import com.brarato.base.utils.ext.wrapContent
import com.brarato.app.ext.findColor

class PromptMenu(val context: Context) : PopupWindow(context) {

    init {
        width = matchParent
        height = wrapContent
        animationStyle = R.style.AnimFromBottom

        // White rows cover this background except where their top margins leave it visible as
        // dividers.
        setBackgroundDrawable(ColorDrawable(context.findColor(R.color.background)))
        contentView = onCreate()
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
        // Outside taps and cancel both lead here and restore the opacity set in show.
        setOnDismissListener { setBackgroundAlpha(1.0f) }
    }

    // 参数: 1 发送收租链接, 0 仅发送催租信息
    private var listener: ((Int) -> Unit)? = null

    private fun onCreate(): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            // This first row has no top margin, so it sits flush at the top of the sheet.
            addView(getTextView("发送收租链接").apply {
                setOnClickListener {
                    listener?.invoke(1)
                    dismiss()
                }
            })
            addView(getTextView("仅发送催租信息", 0.5f.dpInt).apply {
                setOnClickListener {
                    listener?.invoke(0)
                    dismiss()
                }
            })
            // The 10dp margin separates cancel from the options. It never invokes the callback, so
            // closing the sheet this way reports nothing.
            addView(getTextView("取消", 10f.dpInt, R.color.fontDark).apply {
                setOnClickListener { dismiss() }
            })
        }
    }

    private fun getTextView(
        text: String,
        marginTop: Int = 0,
        @ColorRes color: Int = R.color.accent
    ) = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            setMargins(0, marginTop, 0, 0)
        }
        textSize = 16f
        setTextColor(context.findColor(color))
        this.text = text
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        setPadding(0, 16f.dpInt, 0, 16f.dpInt)
    }


    fun show(listener: (Int) -> Unit) {
        // The callback is stored before the popup appears, so a row can never be clicked while it
        // is still null.
        this@PromptMenu.listener = listener
        setBackgroundAlpha(0.5f)
        if (context is Activity) {
            val window = context.window
            showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun setBackgroundAlpha(bgAlpha: Float) {
        if (context !is Activity) return
        val window = context.window
        // Assigning the modified attributes back to the window is what makes the new alpha take
        // effect.
        val lp = window.attributes
        lp.alpha = bgAlpha // 0.0-1.0
        window.attributes = lp
    }
}
