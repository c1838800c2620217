/*
 * Guards showCallPhone on a CustomerSearchFragment behind the CALL_PHONE permission. If the
 * permission is already held, the call runs at once. Otherwise a rationale dialog gets a
 * CustomerSearchFragmentShowCallPhonePermissionRequest, or the system is asked directly with code
 * 4. onRequestPermissionsResult, fed by the fragment, turns the answer into a call, a never-ask
 * notice or a denial notice.
 */
package com.brarato.modules.customer.ui.fragment

import permissions.dispatcher.PermissionUtils

object CustomerSearchFragmentPermissionsDispatcher {
    internal const val REQUEST_SHOWCALLPHONE = 4

    @JvmField
    internal val PERMISSION_SHOWCALLPHONE = arrayOf("android.permission.CALL_PHONE")

    @JvmStatic
    fun showCallPhoneWithPermissionCheck(target: CustomerSearchFragment) {
        if (PermissionUtils.hasSelfPermissions(target.activity, *PERMISSION_SHOWCALLPHONE)) {
            target.showCallPhone()
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_SHOWCALLPHONE)) {
                target.showRationaleForCallPhone(CustomerSearchFragmentShowCallPhonePermissionRequest(target))
            } else {
                target.requestPermissions(PERMISSION_SHOWCALLPHONE, REQUEST_SHOWCALLPHONE)
            }
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(target: CustomerSearchFragment, requestCode: Int, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_SHOWCALLPHONE -> {
                // A grant runs showCallPhone, which reads the number saved when the icon was
                // tapped.
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    target.showCallPhone()
                } else {
                    // A refusal with no rationale flag counts as never ask again, and otherwise it
                    // is a plain denial.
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
