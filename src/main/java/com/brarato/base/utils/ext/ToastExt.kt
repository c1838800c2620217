package com.brarato.base.utils.ext

import android.support.annotation.StringRes
import com.brarato.base.R
import com.brarato.base.context.AppProvider

/**
 * Errors use the pink label colour and messages the green one, all shown with the app-wide
 * context.
 */
fun showError(msg: String) {
    ToastManager.show(AppProvider.context, msg, R.color.labelPink)
}

fun showError(@StringRes msg: Int) {
    ToastManager.show(AppProvider.context, msg, R.color.labelPink)
}


fun showMsg(msg: String) {
    ToastManager.show(AppProvider.context, msg, R.color.labelGreen)
}

fun showMsg(@StringRes msg: Int) {
    ToastManager.show(AppProvider.context, msg, R.color.labelGreen)
}

/**
 * The same toasts for a message held by the caller; a null message shows an empty toast.
 */
@JvmName("showErrorOf")
fun String?.showError() = showError(this ?: "")

@JvmName("showMsgOf")
fun String?.showMsg() = showMsg(this ?: "")
