/*
 * Wraps a MainActivity weakly so a rationale prompt can later re-issue the fine-location request
 * or report denial. Both actions silently do nothing once the activity is gone.
 */
package com.brarato.ui.activity

import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class MainActivityGetLocationPermissionRequest constructor(target: MainActivity) : PermissionRequest {
    private val weakTarget: WeakReference<MainActivity> = WeakReference(target)
    public override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATION, REQUEST_GETLOCATION)
    }

    public override fun cancel() {
        val target = weakTarget.get() ?: return
        target.permissionDenied()
    }
}
