/*
 * Scales each ViewPager page from 0.8 at one page away to 0.9 at the center, so the centered page
 * is the largest.
 */
package com.brarato.modules.house.share.ui.widget

import android.view.View
import android.support.v4.view.ViewPager

class CustomTransformer : ViewPager.PageTransformer {

    companion object {
        //最小的缩放比例
        private const val MIN_SCALE = 0.8f
    }

    override fun transformPage(page: View, position: Float) {
        //position < -1或position>1的部分是屏幕之外的，我们只关注[-1,1]区域的变化
        var pos = position
        if (pos < -1) {
            pos = -1f
        } else if (pos > 1) {
            pos = 1f
        }
        val value: Float = if (pos < 0) {
            1 + pos
        } else {
            1 - pos
        }
        // Example: position -0.5 gives value 0.5 and scale 0.85, and any offscreen page is clamped
        // to 0.8.
        val scale: Float =
            value * 0.1f + MIN_SCALE
        page.scaleX = scale
        page.scaleY = scale
    }
}
