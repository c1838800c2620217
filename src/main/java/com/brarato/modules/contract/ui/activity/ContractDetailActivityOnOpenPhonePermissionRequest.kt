/*
 * Lets the CALL_PHONE rationale dialog continue or abandon the request for ContractDetailActivity.
 * The activity is held only weakly, so a pending dialog does not keep it alive, and once it has
 * been collected both calls do nothing.
 */
package com.brarato.modules.contract.ui.activity

import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class ContractDetailActivityOnOpenPhonePermissionRequest(target: ContractDetailActivity) : PermissionRequest {
    private val weakTarget: WeakReference<ContractDetailActivity>

    init {
        this.weakTarget = WeakReference(target)
    }

    override fun proceed() {
        val target = this.weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_ONOPENPHONE, REQUEST_ONOPENPHONE)
    }

    override fun cancel() {
        val target = this.weakTarget.get() ?: return
        target.showDeniedForCallPhone()
    }
}
