/*
 * Runs openBluetooth on a SearchBtOnReceiverActivity only once three permissions are held, either
 * at once or after asking the system, whose answer comes back through onRequestPermissionsResult.
 */
@file:JvmName("SearchBtOnReceiverActivityPermissionsDispatcher")

package com.printer

import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_OPENBLUETOOTH = 1

/**
 * All three are asked for under one request code and all must be granted.
 */
private val PERMISSION_OPENBLUETOOTH = arrayOf("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_COARSE_LOCATION")


fun SearchBtOnReceiverActivity.openBluetoothWithPermissionCheck() {
    if ((PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENBLUETOOTH))) {
        openBluetooth()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENBLUETOOTH, REQUEST_OPENBLUETOOTH)
    }
}

fun SearchBtOnReceiverActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENBLUETOOTH -> {
            // On any denial nothing happens and the user gets no feedback.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openBluetooth()
            }
        }
    }
}
