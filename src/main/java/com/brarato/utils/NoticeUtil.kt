/*
 * Shows a banner at the top of an Activity by adding a tagged TextView directly to the window's
 * decor view, which places it over the status bar area as well as the page. show() removes any
 * banner that carries the same tag, adds the new one, slides it in after layout and schedules
 * hide(). hide() slides it out and removes it, and does nothing for a banner that is no longer
 * attached, so the delayed call, a tap and a replacement can all reach it safely in any order.
 */
package com.brarato.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 页面顶部的横幅提示：从顶部滑入，停留 2 秒后滑出。error 为红色、alert 为橙色、info 为蓝色。
 * 同一页面再次提示时替换上一条。
 */
class NoticeUtil {

    companion object {

        private const val SHOW_MILLIS = 2000L
        private const val ANIM_MILLIS = 250L

        private val COLOR_ERROR = Color.parseColor("#D72D3C")
        private val COLOR_ALERT = Color.parseColor("#F5A623")
        private val COLOR_INFO = Color.parseColor("#2D8CF0")

        fun showError(activity: Activity, message: String?) = show(activity, message, COLOR_ERROR)

        fun showAlert(activity: Activity, message: String?) = show(activity, message, COLOR_ALERT)

        fun showInfo(activity: Activity, message: String?) = show(activity, message, COLOR_INFO)

        private fun show(activity: Activity, message: String?, color: Int) {
            if (activity.isFinishing) return
            val decor = activity.window.decorView as ViewGroup
            // 上一条还在时直接移除，新的一条立即替换它
            decor.findViewWithTag<View>(NoticeUtil::class.java)?.let { decor.removeView(it) }

            val density = activity.resources.displayMetrics.density
            // At density 2 this is 32px; the top padding becomes the status bar height plus 16px.
            val padding = (16 * density).toInt()
            val notice = TextView(activity).apply {
                tag = NoticeUtil::class.java
                text = message ?: ""
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(color)
                // 顶部留出状态栏高度，横幅盖住状态栏区域
                setPadding(padding, statusBarHeight(activity) + padding / 2, padding, padding)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) elevation = 8 * density
                setOnClickListener { hide(decor, this) }
            }
            decor.addView(notice, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))

            // 布局完成后才知道高度，从自身高度之上滑入
            notice.post {
                // Height is 0 before layout, so the offset is set inside post, where the measured
                // height places the banner just above the top edge.
                notice.translationY = -notice.height.toFloat()
                notice.animate().translationY(0f).setDuration(ANIM_MILLIS).start()
            }
            // Still runs for a banner that was replaced or tapped away; the parent check in hide()
            // makes it a no-op then.
            notice.postDelayed({ hide(decor, notice) }, SHOW_MILLIS)
        }

        private fun hide(decor: ViewGroup, notice: View) {
            // A banner already removed from the decor is skipped, so no second animation starts.
            if (notice.parent !== decor) return
            notice.animate()
                    .translationY(-notice.height.toFloat())
                    .setDuration(ANIM_MILLIS)
                    .withEndAction { decor.removeView(notice) }
                    .start()
        }

        private fun statusBarHeight(activity: Activity): Int {
            // Looks up the platform dimension by name; when it is missing the id is 0 and the
            // banner gets no extra top padding.
            val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        }
    }
}
