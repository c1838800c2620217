/*
 * Lists the RoomItem array passed under the "roomItems" extra, one row per item with its itemName
 * and count. Tapping a row opens RoomItemDetailActivity for that item. Rows go into the container
 * of the shared activity_cost_living_info layout, after a border view.
 */
package com.brarato.modules.contract.ui.activity.detail

import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.ext.addBorderView10
import com.brarato.modules.contract.service.entity.response.RoomItem
import com.brarato.ui.widget.CustomListItem
import kotlinx.android.synthetic.main.activity_cost_living_info.*
import org.jetbrains.anko.startActivity

class RoomItemsInfoActivity : BaseActivity() {
    override fun viewDidCreated() {
        setToolbar("房间物品交割")
        fillInfo()
    }

    private fun fillInfo() {
        val items = intent.getParcelableArrayExtra("roomItems")
        container.addBorderView10(context)

        // Each element arrives as a Parcelable and is cast to RoomItem; a null array leaves only
        // the border view.
        items?.forEach { roomItem ->
            roomItem as RoomItem
            val item = CustomListItem
                .createCustomListItem(context, roomItem.itemName, roomItem.count.toString())
                .withRightArrow()
                .withLine()
            item.setOnClickListener {
                // The item is re-sent under "roomItem", the key RoomItemDetailActivity reads.
                context.startActivity<RoomItemDetailActivity>("roomItem" to roomItem)
            }
            container.addView(
                item,
                CustomListItem.withLinearMargin20(context)
            )

        }
    }


    override fun buildView(): Int {
        return R.layout.activity_cost_living_info
    }
}
