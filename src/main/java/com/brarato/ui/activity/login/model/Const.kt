/*
 * Intent extra key, and the values that choose login or password reset.
 */
package com.brarato.ui.activity.login.model

object Const {

    // 登录和重置密码
    const val KEY_ACTION = "action"

    const val ACTION_LOGIN = 0
    const val ACTION_RESET_PASSWORD = 1

}
