/*
 * Runs activity results and runtime permission requests through a headless ForResultFragment and
 * delivers each outcome to a lambda. The top-level functions act on whatever activity is on top of
 * the LifeCycle stack. The extension versions use the given activity, or the fragment's host
 * activity. Each path goes through getFragment, which reuses the fragment by tag, so an activity
 * holds only one. If there is no usable activity, the call does nothing and the listener is never
 * invoked.
 */
package com.brarato.ext

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.brarato.base.context.LifeCycle

/**
 * Both the lookup and the add use this tag, which lets the fragment be found again.
 */
private const val TAG = "ResultHelper"

/**
 * If the top activity is not a FragmentActivity, nothing starts and the listener never fires.
 */
fun startForResult(intent: Intent, listener: (Int, Intent?) -> Unit) {
    val activity = LifeCycle.stackTop()
    if (activity is FragmentActivity) {
        activity.getFragment().startForResult(intent, listener)
    }
}

fun requestPermission(permissions: Array<String>, listener: (Boolean) -> Unit) {
    val activity = LifeCycle.stackTop()

    if (activity is FragmentActivity) {
        activity.getFragment().getPermissions(permissions.asList().toTypedArray(), listener)
    }
}

fun FragmentActivity.startForResult(intent: Intent, listener: (Int, Intent?) -> Unit) {
    this.getFragment().startForResult(intent, listener)
}

fun Fragment.startForResult(intent: Intent, listener: (Int, Intent?) -> Unit) {
    this.activity?.getFragment()?.startForResult(intent, listener)
}

fun FragmentActivity.requestPermission(permissions: Array<String>, listener: (Boolean) -> Unit) {
    this.getFragment().getPermissions(permissions.asList().toTypedArray(), listener)
}

fun Fragment.requestPermission(permissions: Array<String>, listener: (Boolean) -> Unit) {
    this.activity?.getFragment()?.getPermissions(permissions.asList().toTypedArray(), listener)
}

/** Returns the headless fragment used for results, adding it to the activity if it is not there yet. */
private fun FragmentActivity.getFragment(): ForResultFragment {
    // The existing fragment is reused, so listeners stay with the one fragment already attached.
    var fragment = supportFragmentManager.findFragmentByTag(TAG)
    if (fragment == null) {
        fragment = ForResultFragment()
        supportFragmentManager.beginTransaction()
            .add(fragment, TAG)
            .commitAllowingStateLoss()
        // Runs the add immediately, so a lookup right after this one finds the fragment instead of
        // adding a second copy.
        supportFragmentManager.executePendingTransactions()
    }

    // Only a ForResultFragment is ever added under this tag, so the cast holds.
    return fragment as ForResultFragment
}
