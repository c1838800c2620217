/*
 * Runs showCallPhone on a BaseHouseDevelopFragment only while the CALL_PHONE runtime permission is
 * held, and asks for it otherwise. showCallPhoneWithPermissionCheck does one of three things:
 * calls straight through, passes the fragment a
 * BaseHouseDevelopFragmentShowCallPhonePermissionRequest for its rationale dialog, or requests the
 * permission. The fragment must forward its permission result to onRequestPermissionsResult, which
 * reacts only to REQUEST_SHOWCALLPHONE.
 */
package com.brarato.modules.customer.ui.fragment

import permissions.dispatcher.PermissionUtils

object BaseHouseDevelopFragmentPermissionsDispatcher {
    /**
     * Code 1 is used both here and by the request object's proceed, so a result from either route
     * lands in the same branch below.
     */
    internal const val REQUEST_SHOWCALLPHONE = 1

    @JvmField
    internal val PERMISSION_SHOWCALLPHONE = arrayOf("android.permission.CALL_PHONE")

    @JvmStatic
    fun showCallPhoneWithPermissionCheck(target: BaseHouseDevelopFragment) {
        if (PermissionUtils.hasSelfPermissions(target.activity, *PERMISSION_SHOWCALLPHONE)) {
            target.showCallPhone()
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_SHOWCALLPHONE)) {
                target.showRationaleForCallPhone(BaseHouseDevelopFragmentShowCallPhonePermissionRequest(target))
            } else {
                target.requestPermissions(PERMISSION_SHOWCALLPHONE, REQUEST_SHOWCALLPHONE)
            }
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(target: BaseHouseDevelopFragment, requestCode: Int, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_SHOWCALLPHONE -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    target.showCallPhone()
                } else {
                    // After a refusal, a false rationale flag is taken to mean the user chose not
                    // to be asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_SHOWCALLPHONE)) {
                        target.showNeverAskForCallPhone()
                    } else {
                        target.showDeniedForCallPhone()
                    }
                }
            }
        }
    }
}
