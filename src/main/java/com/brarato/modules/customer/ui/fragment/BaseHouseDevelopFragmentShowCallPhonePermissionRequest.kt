/*
 * Holds a pending CALL_PHONE request while the rationale dialog is open. proceed asks the system
 * using the dispatcher's array and code, so the result comes back through its
 * REQUEST_SHOWCALLPHONE branch. cancel reports a denial.
 */
package com.brarato.modules.customer.ui.fragment

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class BaseHouseDevelopFragmentShowCallPhonePermissionRequest(target: BaseHouseDevelopFragment) : PermissionRequest {
    /**
     * The reference is weak so an open dialog does not keep the fragment alive, and once it is
     * cleared both methods do nothing.
     */
    private val weakTarget: WeakReference<BaseHouseDevelopFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(BaseHouseDevelopFragmentPermissionsDispatcher.PERMISSION_SHOWCALLPHONE,
                BaseHouseDevelopFragmentPermissionsDispatcher.REQUEST_SHOWCALLPHONE)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.showDeniedForCallPhone()
    }
}
