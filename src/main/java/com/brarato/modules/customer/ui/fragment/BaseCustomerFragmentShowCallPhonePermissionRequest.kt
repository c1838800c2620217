/*
 * Lets the rationale dialog resume or abandon the CALL_PHONE request for a BaseCustomerFragment.
 * The fragment is held weakly, so if it has been collected by the time the user answers, proceed
 * and cancel do nothing.
 */
package com.brarato.modules.customer.ui.fragment

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class BaseCustomerFragmentShowCallPhonePermissionRequest(target: BaseCustomerFragment) : PermissionRequest {
    private val weakTarget: WeakReference<BaseCustomerFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_SHOWCALLPHONE, REQUEST_SHOWCALLPHONE)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDeniedForCallPhone()
    }
}
