/*
 * Shows the screen the user reaches after sending a registration request, with a button that logs
 * in with a fixed demo account. After a successful login it records demo mode in shared
 * preferences and opens MainActivity in a fresh task.
 */
package com.brarato.ui.activity.login

import android.content.Intent
import android.widget.TextView
import com.brarato.R
import com.brarato.app.LocalApplication
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.usercenter.service.entity.response.User
import com.brarato.service.manager.UserManager
import com.brarato.ui.activity.MainActivity
import com.brarato.utils.SharedPreferencesUtils
import io.reactivex.functions.Consumer
import org.jetbrains.anko.intentFor

class RegisterWaitingActivity : BaseActivity() {
    override fun buildView(): Int {
        return R.layout.activity_register_waiting
    }

    override fun viewDidCreated() {
        findViewById<TextView>(R.id.previewBtn).setOnClickListener {
            enterDemo()
        }
    }

    private fun enterDemo() {
        val params = mutableMapOf<String, Any>()
        params["mobile"] = "18888888888"
        params["password"] = "YOUR_DEMO_PASSWORD"
        params["type"] = "1"
        // The login type is sent as the string "1" together with the fixed mobile and password.
        UserManager.getInstance().login(params).excute(this, CommonSubscribe.newInstance(this, Consumer<User> {
            doNextStepAfterLoginSuccess()
        }))

    }

    private fun doNextStepAfterLoginSuccess() {
        // The IS_DEMO flag is written before MainActivity starts.
        SharedPreferencesUtils.put(LocalApplication.getContext(), "IS_DEMO", true)
        val intent = intentFor<MainActivity>()
        // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so
        // pressing back from MainActivity cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }


}
