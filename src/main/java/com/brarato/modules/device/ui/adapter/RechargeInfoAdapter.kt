/*
 * Renders recharge records one per row with amount, quantity, charge time, unit price and balance,
 * each with its fixed prefix or suffix text.
 */
package com.brarato.modules.device.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.enumpackage.DeviceTypeEnum
import com.brarato.service.entity.response.RechargeRecorder

class RechargeInfoAdapter(private val recorderType: DeviceTypeEnum?, layoutResId: Int, data: MutableList<RechargeRecorder>) :
        BaseQuickAdapter<RechargeRecorder, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: RechargeRecorder) {
        helper.setText(R.id.tx_totalAmount, "+" + item.totalAmount + "元")
        // Only DEVICE_TYPE_ELECTRIC picks the first unit suffix; every other type, including a
        // null recorderType, gets the second one.
        helper.setText(R.id.tx_totalNum, "充值" + item.totalNum + if (recorderType == DeviceTypeEnum.DEVICE_TYPE_ELECTRIC) "度" else "吨")
        helper.setText(R.id.tx_charge_time, item.chargeTime)
        helper.setText(com.brarato.fangzhuzhu.R.id.tx_price, "单价" + item.price)
        helper.setText(R.id.tx_balance, item.balance.toString() + "元")
    }

}
