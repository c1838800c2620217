/*
 * A ViewPager that treats an IllegalArgumentException, thrown while deciding whether to intercept
 * a touch, as not intercepting.
 */
package com.brarato.service.image.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.support.v4.view.ViewPager

class ImageViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            // swallowed so that zooming images cannot crash the pager
        }
        // Returning false leaves the event with the child view, such as the zoomable page.
        return false
    }
}
