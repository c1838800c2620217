/*
 * Lists utility cost entries (type name, prepaid or postpaid mode, meter reading and balance)
 * inside a swipeable row. Tapping the row opens EditLivingCostFragment through the owning
 * fragment. When editing is allowed, swiping left reveals a delete action that removes the entry
 * from the adapter's list.
 */
package com.brarato.modules.contract.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.brarato.R
import com.brarato.base.mvp.BasePresent
import com.brarato.modules.contract.ui.fragment.create.EditLivingCostFragment
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.ui.base.BaseMyFragment
import org.jetbrains.anko.bundleOf

class LivingCostAdapter(private val baseMyFragment: BaseMyFragment<Any, BasePresent<Any>>, layoutResId: Int, data: List<LivingCost>, val isEditable: Boolean) :
        BaseQuickAdapter<LivingCost, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: LivingCost) {
        val type = item.type
        helper.setText(R.id.tx_type, type.name)
                .setText(R.id.tx_paymentMode, if (item.paymentMode == 0) "预付费" else "后付费")
                .setText(R.id.tx_feeMeter, "底数：${item.feeMeter}")
                .setText(R.id.tx_balance, "余额：${item.balance}元")

        helper.getView<View>(R.id.content).setOnClickListener {
            // The edit screen gets the item itself and the editable flag in its arguments bundle,
            // so it opens in the same mode as this list.
            baseMyFragment.start(EditLivingCostFragment.newInstance(bundleOf("livingCost" to item,
                    "isEditable" to isEditable)))
        }
        helper.getView<TextView>(R.id.right_delete).setOnClickListener {
            // Here data is the base adapter's list, not the constructor parameter. The whole list
            // is then redrawn, because positions after the removed row shift.
            data.remove(item)
            notifyDataSetChanged()
        }
        // Left swipe is the only way to reach the delete button, so read-only lists cannot delete
        // entries.
        helper.getView<EasySwipeMenuLayout>(R.id.easymenu).setCanLeftSwipe(isEditable)
    }
}
