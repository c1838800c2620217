package com.brarato.utils.permission

/**
 * The outcome of [PermissionUtils.requestPermission].
 */
interface PermissionCallBack {

    /**
     * Every requested permission is granted; receives the requested permissions.
     */
    fun permissionGranted(permissions: Array<String>)

    /**
     * At least one permission was refused; receives the refused ones.
     */
    fun permissionDenied(permissions: Array<String>)
}
