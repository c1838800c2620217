/*
 * Checks CALL_PHONE for ContractDetailActivity and calls onOpenPhone only when the permission is
 * held or gets granted, sending every other outcome to the rationale, denial or never-ask
 * handlers.
 */
@file:JvmName("ContractDetailActivityPermissionsDispatcher")

package com.brarato.modules.contract.ui.activity

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

internal val PERMISSION_ONOPENPHONE = arrayOf("android.permission.CALL_PHONE")

internal const val REQUEST_ONOPENPHONE = 3


fun ContractDetailActivity.onOpenPhoneWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONOPENPHONE)) {
        onOpenPhone()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_ONOPENPHONE)) {
        showRationaleForCallPhone(ContractDetailActivityOnOpenPhonePermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_ONOPENPHONE,
                REQUEST_ONOPENPHONE)
    }
}

/**
 * Acts only when the activity passes its permission results in here; results with any other
 * request code are ignored.
 */
fun ContractDetailActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_ONOPENPHONE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            onOpenPhone()
        } else {
            // A denial with no rationale left to show means the user chose never to be asked
            // again.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_ONOPENPHONE)) {
                showNeverAskForCallPhone()
            } else {
                showDeniedForCallPhone()
            }
        }
    }
}
