/*
 * Logs a user in by SMS code or by password through UserManager, then sends them to the next
 * screen. Both paths end in checkIn, which picks an activity from userType and status. A code
 * login that fails with error code 1015 means the number is not registered. In that case the phone
 * is registered, the returned access token is saved in shared preferences, and the new user is
 * checked in.
 */
package com.brarato.ui.activity.login.model

import android.content.Context
import android.content.Intent

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.LocalApplication
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.utils.NetworkThrowableUtil
import com.brarato.modules.usercenter.service.api.LoginService
import com.brarato.modules.usercenter.service.entity.response.User
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.activity.login.RegisterActivity
import com.brarato.ui.activity.login.RegisterWaitingActivity
import com.brarato.utils.SharedPreferencesUtils

import org.jetbrains.anko.intentFor

class LoginModel(
    private val context: Context,
    private val provider: LifecycleProvider<*>
) {

    /**
     * Compared against the parsed errorCode in onLoginError to tell an unregistered number from
     * other failures.
     */
    private val NOT_REGISTER_CODE: String = "1015" //未注册用户

    /**
     * 验证码登录
     */
    fun login(
        mobilePhone: String,
        code: String,
        loginFail: (String) -> Unit
    ) {
        // Type "2" marks a code login. loginWithPassword sends "1".
        val map = mutableMapOf<String, Any>(
            "mobile" to mobilePhone,
            "code" to code,
            "type" to "2"
        )
        UserManager.getInstance().login(map).compose(provider.bindToLifecycle<User>())
            .doOnError {
                onLoginError(it, mobilePhone, loginFail)
            }.subscribe({
                checkIn(it, mobilePhone)
            }, {}) // the error is handled in doOnError; without this handler it would crash the app
    }

    /**
     * 密码登录
     */
    fun loginWithPassword(
        account: String,
        pwd: String,
        loginFail: (String) -> Unit
    ) {
        // The password goes under both the "password" and the "code" keys.
        val map = mutableMapOf<String, Any>(
            "mobile" to account,
            "password" to pwd,
            "code" to pwd,
            "type" to "1"
        )
        UserManager.getInstance().login(map)
            .compose(provider.bindToLifecycle<User>())
            .doOnError {
                // Unlike code login, this path has no 1015 check, so every failure message goes to
                // loginFail.
                val t = NetworkThrowableUtil.getThrowable(it)
                loginFail(t.message)
            }
            .subscribe({
                checkIn(it, account)
            }, {}) // the error is handled in doOnError; without this handler it would crash the app
    }

    private fun onLoginError(
        e: Throwable,
        mobilePhone: String,
        loginFail: (String) -> Unit
    ) {
        // If getThrowable returns null, neither branch runs and loginFail is never called.
        NetworkThrowableUtil.getThrowable(e)?.apply {
            val errorCode = this.errorCode
            val errorMsg = this.message
            // For example, errorCode "1015" leads to registration, and any other code passes its
            // message to loginFail.
            if (NOT_REGISTER_CODE == errorCode) {
                // 未注册的时候，引导用户注册，注册成功后直接登录
                register(mobilePhone)
            } else {
                loginFail(errorMsg)
            }
        }
    }

    /**
     * 使用手机号注册新用户
     */
    private fun register(mobilePhone: String) {
        // 注册成功返回Token
        BaseHttpMethod.getInstance().create(LoginService::class.java)
            .register(
                mutableMapOf(
                    "mobile" to mobilePhone,
                    "username" to ""
                )
            ).excute(provider, CommonSubscribe.newInstance(context, { user ->
                SharedPreferencesUtils.put(
                    LocalApplication.getContext(),
                    "KEY_TOKEN",
                    user.access_token
                )
                // A newly registered user is routed like a normal login, so userType 1 with status
                // 1 opens RegisterActivity.
                checkIn(user, mobilePhone)
            }))
    }


    // 检查用户注册状态，实现自动分流
    fun checkIn(
        user: User,
        mobilePhone: String
    ) {
        // The three checks are separate ifs, so each case is tested on its own. (1, 1) opens
        // RegisterActivity with the phone and the user id, (1, 4) opens the waiting screen, and
        // type 2 or 3 opens MainActivity. Any other pair, such as type 1 with status 2, starts
        // nothing.
        if (user.userType == 1 && user.status == 1) {
            // 如果没有信息就进入添加信息
            context.startActivity(
                context.intentFor<RegisterActivity>(
                    "mobile_phone" to mobilePhone,
                    "userId" to user.id
                ).apply {
                    // 关闭之前的登录界面
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
                    // FLAG_ACTIVITY_NEW_TASK, which together remove the earlier screens. NEW_TASK
                    // also lets a non-activity Context start the activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
        }
        if (user.userType == 1 && user.status == 4) {
            // 如果已经完善信息但是等待审核则进入等待审核界面
            context.startActivity(
                context.intentFor<RegisterWaitingActivity>().apply {
                    // 关闭之前的登录界面
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    // Same flag pair as above, so the login screens are gone once the waiting
                    // screen shows.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
        }
        if (user.userType == 2 || user.userType == 3) {
            // 用户身份审核成功后进入主界面
            context.startActivity(
                context.intentFor<MainActivity>().apply {
                    // 关闭之前的登录界面
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    // Clearing the task here means pressing back on the main screen cannot return
                    // to login.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
        }
    }
}
