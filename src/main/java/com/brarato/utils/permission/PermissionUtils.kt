package com.brarato.utils.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

/**
 * Runtime permission requests with a callback instead of an Activity result: permissions already
 * held answer at once, the others are asked for through a headless fragment added to the
 * activity.
 */
class PermissionUtils {

    companion object {

        fun requestPermission(context: Context, callBack: PermissionCallBack, permissions: Array<String>) {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                callBack.permissionGranted(permissions)
                return
            }
            val activity = context as? FragmentActivity
            if (activity == null) {
                // Only an activity can show the system dialog.
                callBack.permissionDenied(missing.toTypedArray())
                return
            }
            val fragment = PermissionRequestFragment()
            fragment.requested = permissions
            fragment.callBack = callBack
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, PermissionRequestFragment.TAG)
                .commitAllowingStateLoss()
        }
    }
}

/**
 * Asks for the permissions once it is added, reports the result to the callback and removes
 * itself. Recreated by the system without its caller, it only removes itself.
 */
class PermissionRequestFragment : Fragment() {

    internal var requested: Array<String> = emptyArray()
    internal var callBack: PermissionCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callBack == null) {
            removeSelf()
            return
        }
        requestPermissions(requested, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) {
            return
        }
        val context = context
        val callBack = callBack
        if (context != null && callBack != null) {
            val denied = requested.filter {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
            if (denied.isEmpty()) {
                callBack.permissionGranted(requested)
            } else {
                callBack.permissionDenied(denied.toTypedArray())
            }
        }
        removeSelf()
    }

    private fun removeSelf() {
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    companion object {
        internal const val TAG = "PermissionRequestFragment"
        private const val REQUEST_CODE = 0x5e
    }
}
