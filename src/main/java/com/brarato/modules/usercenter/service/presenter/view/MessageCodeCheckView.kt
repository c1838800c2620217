/*
 * Callbacks that a presenter uses to drive a verification-code screen. They hide the keyboard,
 * show errors, return a session id and show or dismiss a picture code. They also switch the label
 * between login, register, bind-phone and forgot-password modes, and report countdown ticks and
 * the finish.
 */
package com.brarato.modules.usercenter.service.presenter.view

import android.graphics.Bitmap

interface MessageCodeCheckView {
    /**
     * 隐藏键盘
     */
    fun hideKeyBoard()

    /**
     * 显示错误对话框
     */
    fun showErrorDialog(message: String)

    /**
     * 返回 session id
     */
    fun resultSession(session: String)

    /**
     * 显示图片验证码
     */
    fun showPicCode(body: Bitmap?)

    /**
     * 显示对话框图片验证
     */
    fun showDialogPicCode()

    /**
     * 隐藏对话框图片验证
     */
    fun dismissDialogPicCode()

    /***** 更新label  登录 | 注册 | 绑定手机号 *******/
    fun showCurrentLogin()

    fun showCurrentRegister()

    fun showCurrentBindPhone()

    fun showCurrentForgetPsw()

    /**
     * 计时器计时
     */
    fun showTimeTick(millisUntilFinished: Long)

    /**
     * 计时器结束
     */
    fun showTimeFinish()


}
