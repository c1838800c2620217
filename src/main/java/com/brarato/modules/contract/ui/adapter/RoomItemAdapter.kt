/*
 * Binds each room item row to a counter, an edit action and swipe-to-delete, all changing the
 * shared RoomItem and the adapter's list in place. convert runs on every bind and attaches new
 * listeners that capture that row's item and amount view. The isEditable flag controls the counter
 * buttons and the swipe menu, but a row click always opens EditRoomItemFragment with the item and
 * the flag.
 */
package com.brarato.modules.contract.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.brarato.R
import com.brarato.base.mvp.BasePresent
import com.brarato.modules.contract.ui.fragment.create.EditRoomItemFragment
import com.brarato.modules.contract.ui.fragment.model.RoomItem
import com.brarato.ui.base.BaseMyFragment
import org.jetbrains.anko.bundleOf

class RoomItemAdapter(private val baseMyFragment: BaseMyFragment<Any, BasePresent<Any>>, layoutResId: Int, data: List<RoomItem>, private val isEditable: Boolean) : BaseQuickAdapter<RoomItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: RoomItem) {
        val chListBean = item.chListBean
        // chListBean must be set, or the !! throws NullPointerException during binding.
        helper.setText(R.id.tx_goods, chListBean!!.name)
        val txAmount = helper.getView<TextView>(R.id.amount)
        txAmount.text = item.count.toString()
        val imgAdd = helper.getView<ImageView>(R.id.img_add)
        imgAdd.setOnClickListener {
            // The item itself changes, so the new count survives rebinding.
            item.count += 1
            txAmount.text = item.count.toString()
        }
        val imgMinus = helper.getView<ImageView>(R.id.img_minus)
        imgMinus.setOnClickListener {
            // The count never drops below one
            if (item.count > 1) {
                item.count -= 1
                txAmount.text = item.count.toString()
            }
        }
        helper.getView<View>(R.id.content).setOnClickListener {
            baseMyFragment.start(EditRoomItemFragment.Companion.newInstance(bundleOf("roomItem" to item, "isEditable" to isEditable)))
        }
        helper.getView<TextView>(R.id.right_delete).setOnClickListener {
            // Removes the item from the adapter's backing list, then a full refresh rebinds every
            // remaining row.
            data.remove(item)
            notifyDataSetChanged()
        }
        val easyMenu = helper.getView<EasySwipeMenuLayout>(R.id.easymenu)
        (easyMenu as EasySwipeMenuLayout).setCanLeftSwipe(isEditable)
        // These are set after the listeners because setOnClickListener makes a view clickable, so
        // only this order lets a non-editable row block the buttons.
        imgAdd.isClickable = isEditable
        imgMinus.isClickable = isEditable
    }
}
