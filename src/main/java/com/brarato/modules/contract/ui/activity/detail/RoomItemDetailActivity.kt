/*
 * Shows one RoomItem passed under the "roomItem" extra as read-only rows: a status row with
 * statusDec, a remark row, and a disabled remark editor holding the text when the remark is
 * non-empty. It reuses the activity_cost_living_info layout and fills its container in
 * viewDidCreated, after setting the toolbar.
 */
package com.brarato.modules.contract.ui.activity.detail

import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.EmptyUtils
import com.brarato.ext.addBorderView10
import com.brarato.modules.contract.service.entity.response.RoomItem
import com.brarato.ui.widget.CustomEditRemark
import com.brarato.ui.widget.CustomListItem
import kotlinx.android.synthetic.main.activity_cost_living_info.*

class RoomItemDetailActivity : BaseActivity() {
    override fun viewDidCreated() {
        setToolbar("房间物品交割")
        fillInfo()
    }

    private fun fillInfo() {
        val item = intent.getParcelableExtra<RoomItem>("roomItem")
        // If the extra is missing, nothing is added, not even the border view, so the screen shows
        // only the toolbar.
        item?.run {
            container.addBorderView10(context)

            container.addView(
                CustomListItem
                    .createCustomListItem(context, "状态", statusDec)
                    .withLine(),
                CustomListItem.withLinearMargin20(context)
            )
            // The remark row shows the placeholder value only when remark is empty; otherwise its
            // value is blank because the text appears in the disabled editor added below.
            container.addView(
                CustomListItem.createCustomListItem(
                    context,
                    "备注",
                    if (EmptyUtils.isEmpty(remark)) "无" else ""
                ),
                CustomListItem.withLinearMargin20(context)
            )
            if (!remark.isNullOrEmpty()) {
                container.addView(
                    CustomEditRemark.customEditRemark(context, remark)
                        .enabled(false),
                    CustomEditRemark.withMargin(context, 20, 0, 20, 16)
                )
            }
        }
    }


    override fun buildView(): Int {
        return R.layout.activity_cost_living_info
    }
}
