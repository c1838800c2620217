/*
 * Runs the CALL_PHONE check for BaseManagerFragment as extension functions.
 * showCallPhoneWithPermissionCheck dials at once when the permission is granted; otherwise it
 * shows the rationale or requests the permission. onRequestPermissionsResult finishes the request,
 * and the request code ties the two together.
 */
@file:JvmName("BaseManagerFragmentPermissionsDispatcher")

package com.brarato.modules.device.ui.fragment

import android.Manifest
import permissions.dispatcher.PermissionUtils

// 拨打电话权限的检查与申请流程
internal val REQUEST_SHOWCALLPHONE = 2

internal val PERMISSION_SHOWCALLPHONE = arrayOf(
        Manifest.permission.CALL_PHONE)

/**
 * 检查并拨打电话
 */
fun BaseManagerFragment.showCallPhoneWithPermissionCheck() {

    // 已授权则直接拨打电话
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_SHOWCALLPHONE)) {
        showCallPhone()
        return
    }

    // 需要解释时先展示说明对话框，否则直接申请权限
    if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWCALLPHONE)) {
        // The request object lets the dialog's buttons later either request the permission or show
        // the denial toast.
        showRationaleForCallPhone(BaseManagerFragmentShowCallPhonePermissionRequest(this))
    } else {
        requestPermissions(PERMISSION_SHOWCALLPHONE, REQUEST_SHOWCALLPHONE)
    }
}

fun BaseManagerFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // Codes other than REQUEST_SHOWCALLPHONE fall through the when and do nothing. The result
        // is checked through grantResults alone.
        REQUEST_SHOWCALLPHONE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            showCallPhone()
        } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWCALLPHONE)) {
                // 拒绝且选择了不再询问
                showNeverAskForCallPhone()
            } else {
                // 仅拒绝了本次申请
                showDeniedForCallPhone()
            }
        }
    }
}
