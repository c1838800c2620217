/*
 * Shrinks ViewPager pages vertically by position: scaleY is 1 at the centre (0), falls linearly to
 * MIN_SCALE at -1 or 1 and stays there further out, while width is untouched. With MIN_SCALE 0.8,
 * position 0.5 gives 0.8 + 0.2 × 0.5 = 0.9.
 */
package com.brarato.ui.widget.filterBranch

import android.view.View
import android.support.v4.view.ViewPager

class ScalePageTransformer(private val MIN_SCALE: Float) : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val scale: Float
        scale = when {
            position < -1 ->  //[-Infinity,-1)
                //左侧预留页面按最小缩放显示
                MIN_SCALE
            position <= 0 -> //    [-1,0]
                //显示预留区域,从最小缩放增长到1
                MIN_SCALE + (1 - MIN_SCALE) * (1 + position)
            position <= 1 -> //(0,1]
                //显示预留区域,从1变化到最小缩放
                MIN_SCALE + (1 - MIN_SCALE) * (1 - position)
            else ->  //(1,+Infinity]
                //右侧预留页面按最小缩放显示
                MIN_SCALE
        }
        page.scaleY = scale
    }

}
