/*
 * Shows one living-cost entry, passed in the intent under the key "livingCost", as a read-only
 * stack of rows added to the layout's container in a fixed order. The order is: item type, then
 * payment mode, balance and meter reading, then attached photos, then the remark. viewDidCreated
 * sets the toolbar title and fills the container once, with no later refresh. If the extra is
 * absent, nothing is added to the container.
 */
package com.brarato.modules.contract.ui.activity.detail

import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.EmptyUtils
import com.brarato.ext.addBorderView10
import com.brarato.modules.contract.service.entity.response.LivingCostsItem
import com.brarato.utils.image.URLImage
import com.brarato.ui.widget.CustomEditRemark
import com.brarato.ui.widget.CustomListItem
import com.brarato.ui.widget.CustomShowImages
import kotlinx.android.synthetic.main.activity_cost_living_info.*

class LivingCostDetailActivity : BaseActivity() {

    override fun buildView(): Int {
        return R.layout.activity_cost_living_info
    }

    override fun viewDidCreated() {
        setToolbar("生活费用")
        fillInfo()
    }

    private fun fillInfo() {
        // The key has to match the one LivingCostInfoActivity uses when it starts this screen. A
        // null result skips the whole fill.
        val livingCost = intent.getParcelableExtra<LivingCostsItem>("livingCost")

        livingCost?.let {
            container.addBorderView10(context)
            container.addView(
                CustomListItem.createCustomListItem(context, "项目", it.typeName),
                CustomListItem.withLinearMargin20(context)
            )
            container.addBorderView10(context)
            container.addView(
                CustomListItem.createCustomListItem(context, "缴费方式", it.paymentModeDesc).withLine(),
                CustomListItem.withLinearMargin20(context)
            )
            container.addView(
                CustomListItem.createCustomListItem(context, "余额", it.balance.toString()).withLine(),
                CustomListItem.withLinearMargin20(context)
            )
            container.addView(
                CustomListItem.createCustomListItem(context, "底数", it.feeMeter.toString()),
                CustomListItem.withLinearMargin20(context)
            )
            container.addBorderView10(context)

            // The label row reads "无" when there are no images and is blank otherwise, because the
            // photos themselves follow as a separate view below it.
            container.addView(
                CustomListItem.createCustomListItem(context, "附件照片", if (it.images.isNullOrEmpty()) "无" else ""),
                CustomListItem.withLinearMargin20(context)
            )

            val images = it.images

            // The image strip is added only for a non-empty list. Each URL becomes a URLImage,
            // with two empty strings as its other arguments.
            if (!images.isNullOrEmpty()) {
                container
                    .addView(CustomShowImages.customShowImage(context, images.map { image ->
                        URLImage.image(image, "", "")
                    }), CustomShowImages.withMargin(context, 20, 0, 0, 16))
            }

            container.addBorderView10(context)

            // The value reads "无" only when EmptyUtils judges the remark empty. The remark text
            // itself goes into a separate box below.
            container.addView(
                CustomListItem.createCustomListItem(context, "备注", if (EmptyUtils.isEmpty(it.remark)) "无" else ""),
                CustomListItem.withLinearMargin20(context)
            )

            // The remark box is added only for a non-null, non-empty remark. It is disabled so the
            // text cannot be edited here.
            it.remark?.takeIf { remark -> !remark.isEmpty() }?.let { remark ->
                container
                    .addView(
                        CustomEditRemark.customEditRemark(context, remark).enabled(false),
                        CustomEditRemark.withMargin(context, 20, 0, 20, 16)
                    )
            }
        }
    }
}
