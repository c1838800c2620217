/*
 * Shows a fullscreen splash for one second, then routes the user. With no stored access token it
 * opens LoginActivity. Otherwise it refreshes the token and hands a returned user to
 * LoginModel.checkIn with the user's mobile phone. Timer and refresh subscriptions are bound to
 * the activity lifecycle, so they are dropped if the splash is destroyed first. Every failure path
 * ends in LoginActivity, started as a new task that clears the back stack.
 */
package com.brarato.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.brarato.R
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.utils.NetworkThrowableUtil
import com.brarato.modules.usercenter.service.entity.response.User
import com.brarato.service.manager.UserManager
import com.brarato.ui.activity.login.LoginActivity
import com.brarato.ui.activity.login.model.LoginModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class SplashActivity: RxAppCompatActivity() {

    companion object {
        /**
         * Splash duration in milliseconds, used by the timer in runDelay.
         */
        private const val DELAY_TIME = 1000L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFullscreen()
        setContentView(R.layout.activity_splash_layout)
        runDelay()
    }

    private fun showFullscreen() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun runDelay() {
        // The timer emits on the main thread, so the token check and any navigation that follows
        // run on the UI thread.
        Observable.timer(DELAY_TIME, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe(CommonSubscribe.newInstanceWithOutProgress(this, Consumer {
                    if (UserManager.getInstance().currentUser.access_token == null) {
                        jump2WelcomeActivity()
                    } else {
                        refreshToken()
                    }
                }))
    }

    private fun refreshToken() {
        UserManager.getInstance()
                .refreshToken()
                .doOnError {
                    // Runs before observeOn, so on whatever thread the refresh emits its error.
                    // Network failures and other errors both go to login here; the subscriber
                    // also shows its toast.
                    doNextFailedAfterRefreshToken(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(CommonSubscribe.newInstanceWithToast(this, io.reactivex.functions.Consumer { it ->
                    doNextStepAfterRefreshToken(it)
                }))
    }

    /**
     * Whatever the throwable, the user ends up in LoginActivity.
     */
    private fun doNextFailedAfterRefreshToken(e: Throwable) {
        if (e is SocketTimeoutException || e is UnknownHostException || e is ConnectException
                || NetworkThrowableUtil.getHttpCode(e) == 502 || NetworkThrowableUtil.getHttpCode(e) == 404) {
            jump2WelcomeActivity()
        } else {
            jump2WelcomeActivity()
        }
    }

    private fun doNextStepAfterRefreshToken(u: User?) {
        // A null user from the refresh is treated like a failure and leads to login.
        if (u == null) {
            jump2WelcomeActivity()
        } else {
            // From here, navigation is left to checkIn; this activity starts nothing itself on
            // this path.
            val model = LoginModel(this, this@SplashActivity)
            model.checkIn(u, u.mobilePhone ?: "")
        }

    }

    private fun jump2WelcomeActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes the splash and every other activity in the
        // task, so pressing Back on the login screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)

    }

    private fun jump2MainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)

    }
}
