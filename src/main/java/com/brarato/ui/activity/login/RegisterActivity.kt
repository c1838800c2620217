/*
 * Shows a registration request form for the phone number and user id handed over by the previous
 * screen, and submits it. The form is built by RegisterModel when the view is created, and a city
 * element is added later, once CityModel returns its list. Submitting checks the form, reads its
 * values, and passes them with the user id and phone number to RegisterModel. On success it opens
 * RegisterWaitingActivity and finishes itself.
 */
package com.brarato.ui.activity.login

import android.content.Intent
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.app.ext.extCommonBackDialog
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.widget.TitleBar
import com.brarato.service.manager.UserManager
import com.brarato.ui.activity.login.model.CityModel
import com.brarato.ui.activity.login.model.RegisterModel
import com.brarato.ui.base.BaseFormActivity
import com.brarato.utils.ToastUtils
import io.reactivex.functions.Consumer
import org.jetbrains.anko.intentFor

class RegisterActivity : BaseFormActivity() {

    // Context has a hidden getUserId() in the platform jar, so the accessors get other JVM names.
    @get:JvmName("getRegisterUserId") @set:JvmName("setRegisterUserId")
    var userId = 0
    var phoneNum = ""
    private var mExitTime: Long = 0

    val model = RegisterModel(this, this)

    override fun viewDidCreated() {
        super.viewDidCreated()
        phoneNum = intent.getStringExtra("mobile_phone")
        userId = intent.getIntExtra("userId", 0)

        titleBar.hideStateBar(!isImmersive())
        // The title bar's back action asks for confirmation through a dialog and finishes only
        // from that dialog's callback.
        titleBar.defaultWhiteStyle(this, "", "注册申请", "", null, object : TitleBar.TitleBarAction {
            override fun execute() {
                context.extCommonBackDialog(Consumer<String> {
                    finish()
                })
            }
        })

        nextButton.text = "提交注册申请"
        nextButton.setOnClickListener {
            onSubmitClick()
        }

        model.createForm(form)

        CityModel(this, this).getCityList { data ->
            model.insertCityElement(form, data)
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears the stored token every time this screen stops, including when it hands over to
        // the waiting screen or the home screen.
        UserManager.getInstance().clearToken()

    }

    /**
     * 提交信息, let's go
     */
    private fun onSubmitClick() {
        if (form.extIsNotValid()) {
            return
        }

        // Nothing is sent unless the form passes validation. The value stream is bound to this
        // activity's lifecycle, so it stops when the activity does.
        form.getValue(false).bindToLifecycle(this).subscribe { data ->
            model.submit(data, userId.toLong(), phoneNum) {
                //提交注册成功，跳转到等待页面
                ToastUtils.showLong(this, "提交成功")
                startActivity(intentFor<RegisterWaitingActivity>())
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Leaving needs two back presses within 2000 ms. For example, a press at t=0 only shows
        // the hint, a second press at t=1500 goes to the home screen, and a press at t=2500 shows
        // the hint again.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtils.showShort(this, "再按一次退出程序")
            mExitTime = System.currentTimeMillis()
        } else {
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startActivity(startMain)
            finish()
        }
    }
}
