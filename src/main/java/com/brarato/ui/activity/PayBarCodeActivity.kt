/*
 * Shows the payment QR code. Once the view exists, it sets up a gray title bar whose back icon
 * finishes the activity. It then asks BillService for an image for the current user's companyId
 * and loads the returned value into img_bar_code.
 */
package com.brarato.ui.activity

import android.view.View
import android.widget.ImageView

import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.loadUrl
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.contract.service.entity.response.KVResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod

import io.reactivex.functions.Consumer

/**
 * 展示付款二维码
 */
class PayBarCodeActivity : BaseActivity() {

    override fun viewDidCreated() {
        initTitleBar()
        getPayBarCode()
    }

    private fun initTitleBar() {
        findViewById<TitleBar>(R.id.titleBar)
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        finish()
                    }
                })
                .defaultGrayStyle(this, "", "收款二维码", "", null)
    }

    private fun getPayBarCode() {
        // The companyId is read from the current user at call time, so a user must already be set
        // in UserManager before this screen opens.
        excute(BaseHttpMethod.getInstance().create(BillService::class.java)
                .getPayBarCodeImg(UserManager.getInstance().currentUser.companyId),
                this,
                CommonSubscribe.newInstance(this, object : Consumer<KVResponse> {
                    override fun accept(response: KVResponse) {
                        // Only the response's v value is used, passed to loadUrl as the image
                        // address.
                        findViewById<ImageView>(R.id.img_bar_code).loadUrl(response.v)
                    }

                }))
    }

    /**
     * This layout must contain both titleBar and img_bar_code, because the other methods look them
     * up by these ids.
     */
    override fun buildView(): Int {
        return R.layout.activity_pay_bar_code_layout
    }
}
