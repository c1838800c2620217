/*
 * Restyles the login screens of one-click phone-number login SDKs while they are shown. Registered
 * as activity lifecycle callbacks, it ignores every event except resume, checks the resumed
 * activity's class name against two known screens and then edits their views in place. The edits
 * walk the SDK's view tree by fixed child positions and types, so if that layout differs, the
 * checks stop matching and nothing is restyled. The work repeats on each resume, but it sets fixed
 * values, so repeating it changes nothing further.
 */
package com.brarato.ui.activity.login.model

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import android.support.v4.content.ContextCompat

import com.uuzuche.lib_zxing.DisplayUtil
import com.brarato.R

import org.jetbrains.anko.childrenRecursiveSequence

/**
 * The direct children of a view group, in order.
 */
private val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map { getChildAt(it) }

class AuthLoginHelper : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity?) {

    }

    override fun onActivityResumed(activity: Activity?) {
        if (activity == null) return
        // Only these two class names are handled; every other activity is left as it is.
        if (activity.localClassName == "com.cmic.sso.sdk.activity.LoginAuthActivity" ||
            activity.localClassName == "com.mobile.auth.gatewayauth.LoginAuthActivity"){
            this.optViews(activity, activity)
        }
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    private fun optViews(context: Context, activity: Activity) {
        // Both values are the first child of the content frame. This one is only tested for null,
        // and the next one receives the login background.
        val content = (activity.findViewById(android.R.id.content) as? ViewGroup)?.getChildAt(0)
        val backgroundImage = (activity.findViewById(android.R.id.content) as? ViewGroup)?.getChildAt(0)
        backgroundImage?.background = ContextCompat.getDrawable(context, R.drawable.bg_login)

        if (null != content) {
            // Starts from the first descendant of the window's root view. The cast throws if that
            // view is not null and is not a LinearLayout.
            val firstChild = (content.rootView.childrenRecursiveSequence().firstOrNull() as LinearLayout?)?.children
            firstChild?.forEach {
                if (it is FrameLayout) {
                    // The path followed is FrameLayout, then its child 0 (a RelativeLayout), then
                    // that view's child 1 (a RelativeLayout), then its children 3 and 4. Each step
                    // checks both the position and the type.
                    it.children.forEachIndexed { index, relativeLayout ->
                        if (index == 0 && relativeLayout is RelativeLayout) {
                            relativeLayout.children.forEachIndexed { index2, relativeLayout2 ->
                                if (index2 == 1 && relativeLayout2 is RelativeLayout) {
                                    relativeLayout2.children.forEachIndexed { index4, relativeLayout4 ->
                                        if (index4 == 3 && relativeLayout4 is RelativeLayout) {
                                            relativeLayout4.layoutParams = relativeLayout4.layoutParams.apply {
                                                // Converts 49 dp to pixels for the current screen
                                                // density.
                                                height = DisplayUtil.dip2px(context, 49F)
                                            }
                                        }
                                        if (index4 == 4 && relativeLayout4 is LinearLayout) {
                                            relativeLayout4.children.forEachIndexed { index6, linearLayout6 ->
                                                if (index6 == 1 && linearLayout6 is TextView) {
                                                    // Sets the second child of the LinearLayout at
                                                    // position 4 to 13 sp.
                                                    linearLayout6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
