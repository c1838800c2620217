package com.brarato.base.utils

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

/**
 * Small animation helpers.
 */
object AnimUtil {

    /**
     * Animates an int from start to end, handing every frame's value to update.
     */
    fun valueInt(start: Int, end: Int, update: (Int) -> Unit) {
        val animator = ValueAnimator.ofInt(start, end)
        animator.duration = 250
        animator.addUpdateListener { update(it.animatedValue as Int) }
        animator.start()
    }

    /**
     * Spins the view around its centre, one turn a second, until its animation is cleared or it
     * stops being drawn (as a loading indicator).
     */
    fun rotate(view: View) {
        val animation = RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 1000
        animation.repeatCount = Animation.INFINITE
        animation.interpolator = LinearInterpolator()
        view.startAnimation(animation)
    }
}
