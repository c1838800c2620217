/*
 * Screen for entering a new customer through a form. viewDidCreated labels the submit button, sets
 * up the title bar and fills the form through CreateCustomForm. clickOnSure validates the form,
 * reads its values, posts them through CustomerApi.create and, on success, shows a dialog that can
 * return to MainActivity.
 */
package com.brarato.modules.customer.ui.activity

import android.os.Bundle

import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.app.ext.excute
import com.brarato.app.ext.extCommonBackDialog
import com.brarato.app.ext.extDialog
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.widget.TitleBar
import com.brarato.modules.customer.service.api.CustomerApi
import com.brarato.modules.customer.ui.form.create.CreateCustomForm
import com.brarato.service.entity.response.CreateCustomerResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.base.BaseFormActivity

import io.reactivex.functions.Consumer

import org.jetbrains.anko.clearTop
import org.jetbrains.anko.intentFor

class CreateCustomerActivity : BaseFormActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setLightStatus(true)
        super.onCreate(savedInstanceState)
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        nextButton.text = "创建客源"
        initTitleBar()
        CreateCustomForm.create(form)
    }

    private fun initTitleBar() {
        titleBar.hideStateBar(!isImmersive())

        // The cancel action first asks for confirmation; the screen only finishes when that
        // dialog's consumer fires.
        titleBar.defaultWhiteStyle(this, "", "录入客源", "取消", null, object : TitleBar.TitleBarAction{
            override fun execute() {
                context.extCommonBackDialog(Consumer<String> {
                    finish()
                })
            }
        })}

    override fun clickOnSure() {
        //表单验证:
        if (form.extIsNotValid())
            // An invalid form stops here, so no values are read and no request is sent.
            return
        //获得表单登记内容
        form.getValue(false)
                .bindToLifecycle(this)
                .subscribe(object : Consumer<Map<String, Any>> {

                    // The form's value map is posted unchanged, and the getValue subscription is
                    // bound to this activity's lifecycle.
                    override fun accept(t: Map<String, Any>) {
                        BaseHttpMethod.getInstance().create(CustomerApi::class.java)
                                .create(t)
                                .excute(this@CreateCustomerActivity,
                                        CommonSubscribe.newInstance(this@CreateCustomerActivity, Consumer<CreateCustomerResponse> {
                                            createCustomerSucceed()
                                        }))
                    }
                })

    }

    fun createCustomerSucceed() {
        // Only the consumer after the null handler acts: it clears the back stack down to
        // MainActivity and closes this screen.
        context.extDialog("录入客源成功", "录入客源成功，您可以返回列表或继续录入", "继续创建", "返回", null, Consumer<String> {
            startActivity(intentFor<MainActivity>().clearTop())
            finish()
        }, false)

    }
}
