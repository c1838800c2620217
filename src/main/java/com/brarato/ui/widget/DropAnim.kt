package com.brarato.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

/**
 * Expands and collapses a view by animating its layout height.
 */
class DropAnim private constructor() {

    /**
     * Makes the view visible and grows it from 0 to height (px), where it stays.
     */
    fun animateOpen(view: View, height: Int) {
        view.visibility = View.VISIBLE
        heightAnimator(view, 0, height).start()
    }

    /**
     * Shrinks the view from its current height to 0, then hides it.
     */
    fun animateClose(view: View) {
        val animator = heightAnimator(view, view.height, 0)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
            }
        })
        animator.start()
    }

    private fun heightAnimator(view: View, start: Int, end: Int): ValueAnimator {
        val animator = ValueAnimator.ofInt(start, end)
        animator.duration = DURATION
        animator.addUpdateListener {
            view.layoutParams.height = it.animatedValue as Int
            view.requestLayout()
        }
        return animator
    }

    companion object {
        private const val DURATION = 250L

        val instance: DropAnim by lazy { DropAnim() }
    }
}
