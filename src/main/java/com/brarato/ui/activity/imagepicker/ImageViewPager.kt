package com.brarato.ui.activity.imagepicker

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class ImageViewPager : ViewPager {

    /**
     * 执行构造方法
     * @param context 上下文
     */
    constructor(context: Context) : super(context)


    /**
     * 执行构造方法
     * @param context 上下文
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * 事件分发
     * 做捕获异常的操作
     * @param ev 事件
     * @return 是否吃掉了事件
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // An IllegalArgumentException from the base intercept is swallowed, and the event counts
        // as not intercepted, so the gesture goes to the children.
        var isOnInterceptTouchEvent = false
        try {
            isOnInterceptTouchEvent = super.onInterceptTouchEvent(ev)
        } catch (aie: IllegalArgumentException) {
            // 忽略异常，不拦截事件
        }

        return isOnInterceptTouchEvent
    }

}
