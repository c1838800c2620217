/*
 * Routes activity results and runtime permission requests through one headless ForResultFragment,
 * which is looked up or attached on the hosting activity's FragmentManager under a fixed tag. The
 * Activity and Fragment variants both resolve that fragment through getResultFragment and hand it
 * the intent or permissions together with the callback. Below Android M, permission requests skip
 * the fragment and report granted straight away.
 */
package com.brarato.utils

import android.content.Intent
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.brarato.ext.ForResultFragment

/**
 * Used both to find and to add the fragment, so repeated calls reuse the attached fragment instead
 * of adding another.
 */
private const val TAG = "ResultHelper"

/**
 * 获取该实例中当前ForResultFragment的实例
 */
fun FragmentActivity.startForResult(intent: Intent, listener: (resultCode: Int, data: Intent?) -> Unit) =
        supportFragmentManager.getResultFragment().startForResult(intent, listener)

/**
 * Goes through the parent activity's manager, so the fragment is shared with the activity; throws
 * if this fragment has no activity.
 */
fun Fragment.startForResult(intent: Intent, listener: (resultCode: Int, data: Intent?) -> Unit)
        = this.activity!!.supportFragmentManager.getResultFragment().startForResult(intent, listener)


fun FragmentActivity.request(permissions: Array<String>, listener: (granted: Boolean) -> Unit) {
    // Before M, permissions are granted at install time, so the listener gets true without asking.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        supportFragmentManager.getResultFragment().getPermissions(permissions, listener)
    else
        listener(true)
}

fun Fragment.request(permissions: Array<String>, listener: (granted: Boolean) -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        activity!!.supportFragmentManager.getResultFragment().getPermissions(permissions, listener)
    else
        listener(true)
}

/**
 * 获取一个[ForResultFragment]
 */
private fun FragmentManager.getResultFragment(): ForResultFragment {
    var resultFragment = findFragmentByTag(TAG)
    if (resultFragment == null) {
        resultFragment = ForResultFragment()

        // 及时执行，使fragment立即添加
        beginTransaction().add(resultFragment, TAG).commitAllowingStateLoss()
        // Running the add now means a second call made right after finds the fragment by tag
        // instead of adding a duplicate.
        executePendingTransactions()
    }
    // Throws ClassCastException if a different fragment type was added under the same tag.
    return resultFragment as ForResultFragment
}
