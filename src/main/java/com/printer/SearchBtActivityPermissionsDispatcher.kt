/*
 * Runs SearchBtActivity.openBluetooth only once the Bluetooth, Bluetooth admin and coarse location
 * permissions are granted, requesting any that are missing under request code 0.
 */
@file:JvmName("SearchBtActivityPermissionsDispatcher")

package com.printer

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val PERMISSION_OPENBLUETOOTH = arrayOf<String>(android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN, android.Manifest.permission.ACCESS_COARSE_LOCATION)

private val REQUEST_OPENBLUETOOTH = 0

fun SearchBtActivity.openBluetoothWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENBLUETOOTH)) {
        openBluetooth()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENBLUETOOTH, REQUEST_OPENBLUETOOTH)
    }
}

/**
 * Must be called from the activity's own permission-result callback; any request code other than 0
 * is ignored.
 */
fun SearchBtActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENBLUETOOTH -> {
            // openBluetooth runs only if every result is a grant.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openBluetooth()
            }
        }
    }
}
