/*
 * Gates the call-phone action behind the CALL_PHONE runtime permission. If the permission is
 * already held it runs onOpenPhone at once; otherwise it asks for it, and onOpenPhone runs later
 * only when every returned result is granted.
 */
@file:JvmName("WithLookDetailActivityPermissionsDispatcher")

package com.brarato.modules.customer.ui.activity

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * This request code ties the permission result back to the phone request, and results with any
 * other code are ignored.
 */
private const val REQUEST_ONOPENPHONE = 10

private val PERMISSION_ONOPENPHONE = arrayOf("android.permission.CALL_PHONE")

fun WithLookDetailActivity.onOpenPhoneWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONOPENPHONE)) {
      onOpenPhone()
    } else {
      ActivityCompat.requestPermissions(this, PERMISSION_ONOPENPHONE, REQUEST_ONOPENPHONE)
    }
  }

fun WithLookDetailActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when(requestCode) {
    REQUEST_ONOPENPHONE -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        onOpenPhone()
      }
    }
    else -> {
    }
    
    }
  }
