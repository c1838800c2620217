/*
 * Makes a ViewPager whose swiping can be switched off with setScrollable. When it is off, both
 * touch handling and interception return false, so the pager neither pages nor claims gestures.
 * Programmatic page changes still work.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.support.v4.view.ViewPager

class NoScrollViewPager : ViewPager {

    private var scrollable: Boolean = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setScrollable(enable: Boolean) {
        this.scrollable = enable
    }

    override fun onTouchEvent(arg0: MotionEvent): Boolean {
        when (arg0.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> return scrollable && super.onTouchEvent(arg0)
        }
        return scrollable && super.onTouchEvent(arg0)
    }

    override fun onInterceptTouchEvent(arg0: MotionEvent): Boolean {
        // Returning false here leaves the whole gesture to the child views.
        return scrollable && super.onInterceptTouchEvent(arg0)
    }


    /**
     * @param item
     * set currentItem without smooth scroll
     */
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }
}
