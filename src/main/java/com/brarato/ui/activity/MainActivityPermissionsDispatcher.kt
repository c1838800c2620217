/*
 * Runs the fine-location permission flow for MainActivity. getLocationWithPermissionCheck calls
 * getLocation if permission is held, shows a rationale with a deferred request when one is due, or
 * asks the system directly. The result callback, matched by request code 8, then resumes
 * getLocation or reports the refusal.
 */
package com.brarato.ui.activity

import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

internal val PERMISSION_GETLOCATION = arrayOf<String>("android.permission.ACCESS_FINE_LOCATION")

internal val REQUEST_GETLOCATION = 8

internal fun MainActivity.getLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GETLOCATION)) {
        getLocation()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GETLOCATION)) {
            this.showRationable(MainActivityGetLocationPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_GETLOCATION, REQUEST_GETLOCATION)
        }
    }
}

internal fun MainActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when(requestCode) {
        REQUEST_GETLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getLocation()
            } else {
                // After a refusal, a false answer here means the user chose not to be asked again,
                // so neverAskAgain is called instead of permissionDenied.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GETLOCATION)) {
                    this.neverAskAgain()
                } else {
                    this.permissionDenied()
                }
            }
        }
    }
}
