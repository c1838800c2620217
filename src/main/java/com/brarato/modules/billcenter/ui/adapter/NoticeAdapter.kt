/*
 * Binds notice rows showing name, payment date, delay text, address, formatted amount and pay-type
 * text, plus a checkbox whose visibility and checked state come from each item. The typeId, fixed
 * at construction, decides the name suffix and whether the payment-date row is shown.
 */
package com.brarato.modules.billcenter.ui.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.response.NoticeResponse
import com.brarato.utils.NumberUtils

class NoticeAdapter(layoutResId: Int, data: List<NoticeResponse>?, val typeId: Int)
    : BaseQuickAdapter<NoticeResponse, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: NoticeResponse) {
        // The name gets the "(业主)" suffix only for billType 5 notices in a typeId 3 list. Every
        // other row appends the empty string, leaving firstName unchanged.
        var s = ""
        if (item.billType == 5 && typeId == 3)
            s = "(业主)"
        // Delay-day text is black when noticePeriod is positive and theme-colored at zero or
        // below. The date row is shown only for typeId 2 or 4.
        helper.setText(com.brarato.fangzhuzhu.R.id.tv_name, item.firstName + s)
                .setText(R.id.tv_delay_date, "支付日: " + item.noticeDate)
                .setText(R.id.tv_delay_day, item.noticeDayStr)
                .setText(R.id.tv_address, item.address)
                .setText(R.id.tv_price, "¥" + NumberUtils.formatNum(item.amount))
                .setText(R.id.tv_pay_type, item.payTypeDesc)
                .setTextColor(R.id.tv_delay_day, ContextCompat.getColor(mContext, if (item.noticePeriod > 0) R.color.black else R.color.themeColor))
                .setGone(R.id.checkbox, item.isCheckShow)
                .setGone(R.id.tv_delay_date, typeId == 2 || typeId == 4)
                .setChecked(R.id.checkbox, item.isCheck)
    }
}
