/*
 * Fills a form with a read-only summary of a direct trade item and adds one clickable row for its
 * confirmation state. Most rows are disabled text elements built straight from the item's fields,
 * with amounts given a currency suffix. The confirmation row is colored by state. When a user with
 * the wallet permission taps it on an item whose state is 1, it asks for confirmation and sends
 * confirmReceive on an IO thread. Once the call succeeds, it finishes the hosting activity on the
 * main thread.
 */
package com.brarato.ui.form.create

import android.app.Activity
import android.graphics.Color
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.TextCharSequenceElement
import com.brarato.form.model.TextElement
import com.brarato.modules.wallet.service.api.DirectTradeService
import com.brarato.modules.wallet.service.enity.response.DirectTradeItem
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.ViewUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class DirectTradeDetailForm {
    companion object {
        fun create(form: Form, item: DirectTradeItem) {

            val elements = ArrayList<Element<*>>()

            // A tradeItemType of 1 shows the first label; any other value shows the second.
            elements.add(
                TextElement.disable(
                    "类型",
                    if (item.tradeItemType == 1) "租金账单" else "仪表充值"
                )
            )
            elements.add(TextElement.disable("租客", item.firstName))
            elements.add(TextElement.disable("地址", item.addressFull))
            elements.add(TextElement.disable("订单金额", "${item.orderAmount}元"))
            elements.add(TextElement.disable("手续费", "${item.fee}元"))
            elements.add(TextElement.disable("实收金额", "${item.receiveAmount}元"))
            elements.add(TextElement.disable("付款时间", item.payTimeStr))
            elements.add(TextElement.disable("支付方式", item.paySubChannelStr))
            elements.add(TextElement.disable("打款时间", item.settlementTimeStr))
            elements.add(TextElement.disable("打款状态", item.statusStr))
            // HTML font tags need a "#RRGGBB" value, not a resource id
            val primaryColor = String.format("#%06X", 0xFFFFFF and form.context.resources.getColor(R.color.colorPrimary))
            // State 1 is drawn in the primary color and every other state in grey.
            val style =
                if (item.confirmState == 1) """<font color='${primaryColor}'>""" else """<font color='#888888'>"""
            elements.add(
                TextCharSequenceElement.createInstance(null).setTitle("核销状态").setValue(
                    ViewUtils.fromHtml("""${style}${item.confirmStateStr}</font>""")
                ).onClick {
                    // Without WALLET_C the tap only shows a toast and returns, so no dialog opens
                    // for any state.
                    if (!UserManager.getInstance()
                            .hasPermission("WALLET_C")
                    ) {
                        Toast.makeText(
                            form.context,
                            R.string.tip_no_wallet_receive_permission,
                            Toast.LENGTH_SHORT
                        ).show()
                        return@onClick
                    }
                    // After the permission check, taps on rows whose state is not 1 do nothing.
                    if (item.confirmState == 1) {
                        // The request is sent only from the positive button. The success consumer
                        // casts form.context to Activity, so the form must be hosted by an
                        // Activity context.
                        MaterialDialog.Builder(form.context).title("确认到账").content("确认钱款已经到账？")
                            .negativeText("取消").negativeColor(Color.GRAY).positiveText("确定").onPositive { _, _ ->
                                BaseHttpMethod
                                    .getInstance()
                                    .create(DirectTradeService::class.java)
                                    .confirmReceive(item.id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(CommonSubscribe.newInstance(form.context, Consumer<ResponseBody> {
                                        (form.context as Activity).finish()
                                    }))
                            }.show()
                    }
                })

            form.replaceElements(elements)
        }
    }
}
