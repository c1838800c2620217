/*
 * Collection screen for one payment. The payment id from the intent drives getPaymentInfo, and the
 * presenter's receivable callback builds the form through CreateBillReceivablesForm. On submit,
 * the form values gain the payment id and a prList of every disposal item. If an item needs a
 * follow-up, the user first picks the next reminder date, which is added as "date" before the
 * presenter sends the map. The three submit overloads chain in that order: validate and collect,
 * decide on the picker, then send.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context
import android.support.v4.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.brarato.R
import com.brarato.app.ext.extIsNotValid
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentRefundResponse
import com.brarato.ui.form.ReceiveElement
import com.brarato.ui.form.TextThreeElement
import com.brarato.ui.form.create.bill.CreateBillReceivablesForm
import com.brarato.utils.DateConvertUtils
import kotlinx.android.synthetic.main.bill_receivable.*
import org.jetbrains.anko.startActivity
import java.util.Calendar

/**
 * 收款
 */
class BillReceivablesActivity : BaseBillSettlementActivity() {

    private var paymentId: Int = 0
    private var timePicker: TimePickerView? = null

    override fun initBundle() {
        // Falls back to -1 when the extra is absent, and that -1 is still sent as the payment id.
        paymentId = intent.getIntExtra("paymentId", -1)
    }

    override fun showTitleName(hasPay: Int) {
        // A hasPay of 1 selects the collect title; any other value selects the pay title.
        title_bar.setTitle(if (hasPay == 1) getString(R.string.title_receivable_collect) else getString(R.string.title_receivable_pay))
    }

    override fun getPaymentInfo() {
        mPresent.getPaymentInfo(paymentId.toLong())
    }

    override fun createFormReceivable(response: PaymentInfoResponse) {
        CreateBillReceivablesForm.instance.create(mForm, response)
    }

    override fun createFormRefund(response: PaymentRefundResponse) {

    }

    override fun submit() {
        if (mForm.extIsNotValid()) {
            return
        }
        mForm.getValue(true).subscribe { map ->
            map.put("paymentId", paymentId)
            val list = mutableListOf<ReceiveElement.Item>()
            var needSelectReminderDate = false
            for (s in map.keys) {
                // Each disposal row's value is stored under a key ending in "_dispose". For
                // example, a_dispose with operType 1 and b_dispose with operType 3 give a two-item
                // prList and require a reminder date.
                if (s.endsWith("_dispose")) {
                    val item = map[s] as ReceiveElement.Item
                    list.add(item)
                    if (item.operType == 3) {
                        needSelectReminderDate = true
                    }
                }
            }
            // A hidden disposeTitle cancels the date prompt. If that element is absent, the ?.
            // call yields null, which is not true, so the flag stands.
            if ((mForm.getElementByTag("disposeTitle") as TextThreeElement?)?.isHidden == true) {
                needSelectReminderDate = false
            }
            map.put("prList", list)
            submit(needSelectReminderDate, map)
        }
    }

    private fun submit(needSelectReminderDate: Boolean, values: MutableMap<String, Any>) {
        if (needSelectReminderDate) {
            showNoticeTimePicker(values)
            return
        }
        submit(values)
    }

    private fun showNoticeTimePicker(values: MutableMap<String, Any>) {
        // Stops a second picker from opening while one is shown, for example after a repeated tap
        // on next.
        if (null != timePicker && timePicker!!.isShowing) {
            return
        }
        // The picker shows only year, month and day, and its range starts today with no upper
        // bound. Choosing a date formats it as yyyy-MM-dd and sends the submission; cancelling
        // sends nothing.
        timePicker = TimePickerBuilder(this, { date, view ->
            val dateToString = DateConvertUtils.dateToString(date, "yyyy-MM-dd")
            values.put("date", dateToString)
            submit(values)
        }).setType(booleanArrayOf(true, true, true, false, false, false))
                .setRangDate(Calendar.getInstance(), null)
                .setTitleText("选择下期提醒日期")
                .setCancelColor(ContextCompat.getColor(this, R.color.themeColor))
                .setSubmitColor(ContextCompat.getColor(this, R.color.themeColor))
                .setDividerColor(ContextCompat.getColor(this, R.color.diverColor))
                .isCyclic(false)
                .setCancelText("取消")
                .setSubmitText("确定")
                .isDialog(true)
                .build()
        timePicker!!.setDate(Calendar.getInstance())
        timePicker!!.show()
    }

    private fun submit(values: Map<String, Any>) {
        mPresent.submitReceivable(values)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The form builder is a shared instance, so it is released together with this screen.
        CreateBillReceivablesForm.instance.onDestroy()
        timePicker?.dismiss()
    }

    companion object {
        fun actionStart(context: Context, paymentId: Int) {
            context.startActivity<BillReceivablesActivity>("paymentId" to paymentId)
        }
    }

}
