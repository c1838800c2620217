/*
 * Runs MetersActivity.switchFlashlight behind a CAMERA permission check: it calls through at once
 * when the permission is held, and otherwise requests it and calls through from the result
 * callback if it is granted.
 */
package com.brarato.modules.device.ui.activity.meter

import android.Manifest
import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_SWITCHFLASHLIGHT = 9

private val PERMISSION_SWITCHFLASHLIGHT = arrayOf(Manifest.permission.CAMERA)


fun MetersActivity.switchFlashlightWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SWITCHFLASHLIGHT)) {
        switchFlashlight()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SWITCHFLASHLIGHT, REQUEST_SWITCHFLASHLIGHT)
    }
}

/**
 * Results with other request codes, or with the permission denied, are ignored.
 */
fun MetersActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SWITCHFLASHLIGHT -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                switchFlashlight()
            }
        }
    }
}
