/*
 * Tracks activities in one shared static list ordered by recency: created, started or resumed
 * activities move to index 0, and destroyed ones are removed. The companion object lets other code
 * reach the top activity and check whether it is still alive.
 */
package com.brarato.base.context

import android.app.Activity
import android.app.Application
import android.os.Bundle

class LifeCycle : Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStarted(activity: Activity) {
        replaceTopStack(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity != null) {
            stack.remove(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        replaceTopStack(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        replaceTopStack(activity)
    }

    /**
     * Removing the activity first keeps each activity in the list once. For example, with [B, A],
     * resuming A gives [A, B].
     */
    private fun replaceTopStack(activity: Activity) {
        if (activity != null) {
            if (stack.contains(activity)) {
                stack.remove(activity)
            }
            stack.add(0, activity)
        }
    }

    companion object {

        //单栈 只处理顶层
        private val stack: ArrayList<Activity> = ArrayList()

        /**
         * Throws NoSuchElementException when the list is empty, so callers should check isTopAlive
         * first.
         */
        fun stackTop(): Activity = stack.first()

        /**
         * Returns false when the list is empty or when the front activity has already been
         * destroyed.
         */
        fun isTopAlive(): Boolean = stack.isNotEmpty() && !stack.first().isDestroyed
    }
}
