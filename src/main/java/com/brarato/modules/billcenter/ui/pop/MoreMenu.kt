/*
 * Builds a full-width action sheet that slides up from the bottom of an Activity. It has a row for
 * changing the date, an optional row for voiding the bill, and a cancel row. Calling
 * show(listener) stores the callback, dims the Activity window to half opacity and anchors the
 * popup at the bottom of the decor view. Each action row calls the matching listener method and
 * then dismisses the popup. Every dismissal, including an outside tap, goes through the dismiss
 * listener, which restores full opacity. When the context is not an Activity, nothing is shown or
 * dimmed.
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

/**
 * canVoid is read only while the rows are built during init, so it sets once whether the void row
 * exists.
 */
class MoreMenu(val context: Context, private val canVoid: Boolean) : PopupWindow(context) {

    init {
        width = matchParent
        height = wrapContent
        // onCreate runs inside init but uses only the context property, which is already set. The
        // click handlers read listener only when a row is clicked, by which point show has
        // assigned it.
        contentView = onCreate()

        animationStyle = R.style.AnimFromBottom

        // The rows are white, so this background shows only through their top margins: a 0.5dp
        // line between rows and a 10dp gap above cancel.
        setBackgroundDrawable(ColorDrawable(context.findColor(R.color.background)))
        isOutsideTouchable = true
        // 设置可以获取焦点
        isFocusable = true
        // 设置弹出框可以触摸
        isTouchable = true

        // 更新背景透明度
        setOnDismissListener { setBackgroundAlpha(1.0f) }
    }

    private var listener: OnMenuClickListener? = null

    interface OnMenuClickListener {
        fun changeDate()
        fun voidBill()
        fun editBill()
    }

    private fun onCreate(): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(getTextView("修改应支付日", 0.5f.dpInt).apply {
                setOnClickListener {
                    listener?.changeDate()
                    dismiss()
                }
            })
            if (canVoid)
                // This row exists only when canVoid is true; otherwise the cancel row follows the
                // first row directly.
                addView(getTextView("账单作废", 0.5f.dpInt).apply {
                    setOnClickListener {
                        listener?.voidBill()
                        dismiss()
                    }
                })
            addView(getTextView("取消", 10f.dpInt, color = R.color.fontDark).apply {
                // Cancel dismisses without calling the listener, so the caller gets no callback.
                setOnClickListener { dismiss() }
            })
        }
    }

    private fun getTextView(
        text: String,
        marginTop: Int = 0,
        @ColorRes color: Int = R.color.accent
    ) = TextView(context).apply {
        // The top margin is what exposes the popup background between rows; by default it is 0.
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

    fun show(listener: OnMenuClickListener) {
        // The window is dimmed before the context check. For a non-Activity context,
        // setBackgroundAlpha also returns early, so no change is left behind.
        setBackgroundAlpha(0.5f)
        this.listener = listener
        if (context is Activity) {
            val window = context.window
            showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun setBackgroundAlpha(bgAlpha: Float) {
        if (context !is Activity) return
        // The attributes are modified and then assigned back, because the window applies the new
        // alpha only on that assignment; 0.5 half-dims it and 1.0 restores it.
        val lp = context.window.attributes
        lp.alpha = bgAlpha // 0.0-1.0
        context.window.attributes = lp
    }
}
