/*
 * Renders one transaction log entry per list row. convert picks the icon and badge background from
 * hasPay. It builds a label from the pay source, the fee or type name and the user name. It also
 * fills in the address, formatted amount, weekday and month-day date.
 */
package com.brarato.modules.flow.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.flow.service.entity.response.BillLogsResponse
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.NumberUtils
import java.util.Date

class TransactionsTotalAdapter(layoutResId: Int, data: List<BillLogsResponse>?) :
    BaseQuickAdapter<BillLogsResponse, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: BillLogsResponse) {
        // Any hasPay value other than 1 falls to the reduce icon and theme background.
        val typeImg = if (item.hasPay == 1) R.drawable.money_add else R.drawable.money_reduce
        val typeBg = if (item.hasPay == 1) R.drawable.bg_circle_blue else R.drawable.bg_circle_theme
        // The fee type name wins, and typeName is used only when it is null.
        val typeName = if (item.feeTypeName == null) item.typeName else item.feeTypeName
        // With paySourceStr "A", typeName "B" and userName "C", the label reads "A·B·C". A null
        // user name drops the trailing part.
        val userName = if (item.userName == null) "" else "·" + item.userName
        val date1 = DateConvertUtils.timeStampToDate(item.payDate, "yyyy-MM-dd HH:mm:ss")
        // The timestamp is formatted and parsed back into a Date, because getWeekOfDate takes a
        // Date.
        val date = DateConvertUtils.stringToDate(date1, "yyyy-MM-dd HH:mm:ss")
        // The badge text shows only the first character of the pay source.
        val paySourceStr = item.paySourceStr.substring(0, 1)
        helper.setText(R.id.tv_type, paySourceStr)
            .setText(R.id.tv_type_name, item.paySourceStr + "·" +  typeName+userName)
            .setText(R.id.tv_address, item.addressFull)
            .setText(R.id.tv_price, NumberUtils.formatNum(item.absAmount.toFloat()))
            .setText(R.id.tv_week, DateConvertUtils.getWeekOfDate(date))
            .setText(R.id.tv_date, DateConvertUtils.timeStampToDate(item.payDate, "MM-dd"))
            .setImageResource(R.id.img_price, typeImg)
            .setBackgroundRes(R.id.tv_type, typeBg)

    }


}
