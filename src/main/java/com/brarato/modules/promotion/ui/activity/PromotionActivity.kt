/*
 * Shows a promotion poster screen. On creation it requests the promotion detail, and a successful
 * response sets the background image and the button's visibility, text and colour. The response is
 * stored in a field so the click handler can use its sign-up flags and btnFlag later. On a click,
 * the handler shows a no-sign dialog, opens the house list, or does nothing. A user without the
 * IDLEFISHACTIVITY_R permission only gets an info dialog.
 */
package com.brarato.modules.promotion.ui.activity

import android.graphics.Color
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.ext.execute
import com.brarato.ext.extIOSNoNegDialog
import com.brarato.ext.hasPermission
import com.brarato.app.ext.loadUrl
import com.brarato.ext.makeCallWithPermission
import com.brarato.ext.visible
import com.brarato.modules.promotion.data.api.PromotionApi
import com.brarato.modules.promotion.data.response.ActivityDetailResponse
import com.brarato.modules.promotion.ui.widget.XianYuNoSignDialog
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.promotion_activity_promotion.*

class PromotionActivity : BaseActivity() {

    // Null until the detail request succeeds, and set again by each later success; while null, a
    // click by a permitted user has no effect.
    private var activityDetailResponse: ActivityDetailResponse? = null

    override fun buildView() = R.layout.promotion_activity_promotion

    override fun viewDidCreated() {
        setToolbar("闲鱼在线租房")
        getPromotionInfo()
        btn.setOnClickListener { onClick() }
    }

    // Builds the API through the shared BaseHttpMethod instance and hands the single success case
    // to getPromotionSucceed through CommonSubscribe.
    private fun getPromotionInfo() {
        BaseHttpMethod.getInstance()
            .create(PromotionApi::class.java)
            .getPromotionDetail()
            .execute(this, CommonSubscribe.newInstance(Consumer<ActivityDetailResponse> { getPromotionSucceed(it) }))
    }

    private fun getPromotionSucceed(r: ActivityDetailResponse) {
        activityDetailResponse = r
        iv_bg.loadUrl(r.posterImgUrl)//背景
        // The button is shown only when btnHiddenFlag is 0. Any other value hides it.
        btn.visible = r.btnHiddenFlag == 0//0显示按钮
        btn.text = r.enrollBtnDesc//按钮文字
        // Example: btnFlag 3 gives grey #969DAA, while btnFlag 1, 2 or any other value gives
        // orange #FF5A28.
        btn.setBackgroundColor(
            if (r.btnFlag == 3) Color.parseColor(
                "#969DAA"
            ) else Color.parseColor("#FF5A28")
        )//颜色 btnFlag 3-灰色 其他 橙色
    }

    private fun onClick() {
        if (hasPermission("IDLEFISHACTIVITY_R")) {//判断是否有权限
            activityDetailResponse?.let {
                // If either flag is 0, entry is blocked. The dialog's action places a call through
                // makeCallWithPermission, and the return skips the btnFlag check.
                if (it.openAlipayFlag == 0 || it.openChannelFlag == 0) {
                    XianYuNoSignDialog(context) {
                        makeCallWithPermission("021-00000000")

                    }.show()
                    return
                }
                // Only btnFlag 1 and 2 open PromotionHouseActivity, which receives the flag; 3 and
                // other values leave the click without effect.
                if (it.btnFlag == 1 || it.btnFlag == 2)
                    PromotionHouseActivity.actionStart(context, it.btnFlag)
            }
        } else {
            extIOSNoNegDialog(
                null,
                subTitle = getString(R.string.promotion_tip_open_activity_manage),
                positive = "我知道了"
            ) {
                it.dismiss()
            }
        }
    }

}
