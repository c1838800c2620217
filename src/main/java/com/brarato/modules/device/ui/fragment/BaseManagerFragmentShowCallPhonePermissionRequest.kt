/*
 * Connects the rationale dialog's buttons to the permission flow: proceed issues the CALL_PHONE
 * request, and cancel shows the denial toast.
 */
package com.brarato.modules.device.ui.fragment

import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class BaseManagerFragmentShowCallPhonePermissionRequest(target: BaseManagerFragment) : PermissionRequest {
    /**
     * The fragment is held weakly. If it is gone, both proceed and cancel return without doing
     * anything.
     */
    private val weakTarget: WeakReference<BaseManagerFragment>

    init {
        this.weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_SHOWCALLPHONE, REQUEST_SHOWCALLPHONE)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDeniedForCallPhone()
    }
}
