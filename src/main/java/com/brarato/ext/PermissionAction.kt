/*
 * Checks permissions through the user manager and places phone calls only after the runtime
 * CALL_PHONE permission is granted. A missing number or a denied permission is shown as an error
 * instead.
 */
package com.brarato.ext

import android.Manifest
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.brarato.R
import com.brarato.base.utils.ext.showError
import com.brarato.service.manager.UserManager
import org.jetbrains.anko.makeCall

/**
 * The receiver is never used, so any object can call this. The answer comes from the UserManager
 * singleton.
 */
fun Any.hasPermission(string: String): Boolean {
    return UserManager.getInstance().hasPermission(string)
}

fun FragmentActivity.makeCallWithPermission(phoneNumber: String?) {
    if (phoneNumber.isNullOrEmpty()) {
        showError(getString(R.string.mobile_phone_is_null))
        return
    }

    // The callback gets true when the permission is granted.
    requestPermission(arrayOf(Manifest.permission.CALL_PHONE)) {
        if (it) {
            // The null-or-empty check above already returned, so the !! cannot throw here.
            makeCall(phoneNumber!!)
        } else {
            showError(getString(R.string.permission_call_phone_denied))
        }
    }
}

fun Fragment.makeCallWithPermission(phoneNumber: String?) {
    // Does nothing when the fragment has no activity.
    activity?.makeCallWithPermission(phoneNumber)
}
