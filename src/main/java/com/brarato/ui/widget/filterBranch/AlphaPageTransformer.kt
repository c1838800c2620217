/*
 * Fades ViewPager pages by position: a page at the centre (0) is fully opaque, its alpha falls
 * linearly to MIN_ALPHA at -1 or 1, and it stays at MIN_ALPHA further out. With MIN_ALPHA 0.5,
 * position -0.5 gives 0.5 + 0.5 × 0.5 = 0.75.
 */
package com.brarato.ui.widget.filterBranch

import android.view.View
import android.support.v4.view.ViewPager

class AlphaPageTransformer(private val MIN_ALPHA: Float) : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val alpha: Float
        alpha = when {
            position < -1 ->  //[-Infinity,-1)
                //当前页面的透明度设置为最小值
                MIN_ALPHA
            position <= 0 -> //    [-1,0]
                //当前页面从正常变化到最小透明度
                MIN_ALPHA + (1 - MIN_ALPHA) * (1 + position)
            position <= 1 -> //(0,1]
                //下一个页面的透明度由最小值变化到1.0
                MIN_ALPHA + (1 - MIN_ALPHA) * (1 - position)
            else ->  //(1,+Infinity]
                //下一个页面的透明度设置为最小值
                MIN_ALPHA
        }
        page.alpha = alpha
    }

}
