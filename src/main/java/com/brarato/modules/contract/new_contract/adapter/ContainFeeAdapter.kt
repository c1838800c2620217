/*
 * Shows bill entries as toggleable rows whose checked state lives in the caller's selected id
 * list, which taps change in place so the caller reads the choices from that same list.
 */
package com.brarato.modules.contract.new_contract.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.response.PreferencesResponse
import kotlinx.android.synthetic.main.item_contain_fees.view.*

class ContainFeeAdapter(val selected: ArrayList<Int>) : BaseQuickAdapter<PreferencesResponse.BillListBean, BaseViewHolder>(R.layout.item_contain_fees) {

    override fun convert(helper: BaseViewHolder, item: PreferencesResponse.BillListBean?) {
        val name = helper.itemView.nameTxt
        val selectBtn = helper.itemView.selectBtn
        name.text = item?.name

        // The icon is picked from list membership on every bind, so a recycled view cannot keep
        // another row's state.
        if (selected.contains(item?.id))
            selectBtn.setImageResource(R.drawable.ic_round_select_true)
        else
            selectBtn.setImageResource(R.drawable.ic_round_select_false)

        helper.itemView.setOnClickListener {
            if (selected.contains(item?.id))
                selected.remove(item?.id)
            else
                selected.add(item?.id!!)

            // Rebinding just this row redraws its icon from the updated list.
            notifyItemChanged(helper.adapterPosition)
        }
    }

}
