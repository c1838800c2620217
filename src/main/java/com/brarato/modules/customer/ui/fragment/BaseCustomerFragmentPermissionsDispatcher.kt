/*
 * Runs the CALL_PHONE request for BaseCustomerFragment. showCallPhoneWithPermissionCheck places
 * the call at once, shows the rationale dialog, or asks the system. onRequestPermissionsResult
 * later turns the system's answer into the fragment's call, denied or never-ask handler. Both use
 * REQUEST_SHOWCALLPHONE so the answer can be matched to its request.
 */
package com.brarato.modules.customer.ui.fragment

import android.Manifest

import permissions.dispatcher.PermissionUtils

internal const val REQUEST_SHOWCALLPHONE = 0

internal val PERMISSION_SHOWCALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)

fun BaseCustomerFragment.showCallPhoneWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_SHOWCALLPHONE)) {
        showCallPhone()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWCALLPHONE)) {
        showRationaleForCallPhone(BaseCustomerFragmentShowCallPhonePermissionRequest(this))
    } else {
        requestPermissions(PERMISSION_SHOWCALLPHONE, REQUEST_SHOWCALLPHONE)
    }
}

fun BaseCustomerFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) =
        when (requestCode) {
            REQUEST_SHOWCALLPHONE -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    showCallPhone()
                } else {
                    // After a refusal, a false rationale flag means the user chose not to be asked
                    // again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWCALLPHONE)) {
                        showNeverAskForCallPhone()
                    } else {
                        showDeniedForCallPhone()
                    }
                }
            }
            else -> {
            }
        }
