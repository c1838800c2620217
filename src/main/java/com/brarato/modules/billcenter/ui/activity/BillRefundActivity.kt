/*
 * Refund screen for a contract. The payment type picks both the title and the presenter calls:
 * types 4 and 7 use the refund calls, and type 11 uses the deposit calls. The presenter's refund
 * callback stores the response and builds the form, while an event bus subscription collects the
 * ids of rows deleted in the form. On submit, disposal items become prList and zero-amount items
 * move into the deletion set. The raw disposal and total keys are then stripped, and ids from the
 * stored response are added.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.app.ext.extIsNotValid
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentRefundResponse
import com.brarato.service.entity.event.BillRefundDelItemIdEvent
import com.brarato.ui.form.CostSettlementElement
import com.brarato.ui.form.create.bill.CreateBillRefundForm
import kotlinx.android.synthetic.main.bill_receivable.*
import org.jetbrains.anko.startActivity
import java.util.HashSet

/**
 * 退款
 */
class BillRefundActivity : BaseBillSettlementActivity() {
    private var mContractId: Int = 0
    private var mPaymentType: Int = 0
    private var mResponse: PaymentRefundResponse? = null
    /**
     * A set, so an id reported both by a delete event and by a zero amount is sent only once.
     */
    private val delIdList = HashSet<Long>()
    override fun initBundle() {
        mContractId = intent.getIntExtra("contractId", -1)
        mPaymentType = intent.getIntExtra("paymentType", -1)
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        initObserve()
    }

    private fun initObserve() {
        // Tied to this activity by registerInBus and dropped by Bus.unregister in onDestroy.
        Bus.bus.ofType(BillRefundDelItemIdEvent::class.java).subscribe {
            delIdList.add(it.id)
        }.registerInBus(this)
    }

    override fun showTitleName(hasPay: Int) {
        // hasPay is not consulted; the title depends only on the payment type.
        title_bar.setTitle(when (mPaymentType) {
            4, 7 -> "退款"
            11 -> "退定"
            else -> "未知"
        })
    }

    override fun getPaymentInfo() {
        // Any other payment type loads nothing, so no form is built.
        when (mPaymentType) {
            4, 7 -> mPresent.getPaymentRefundInfo(mContractId.toLong())
            11 -> mPresent.getPaymentRefundDepositInfo(mContractId.toLong())
        }


    }

    override fun createFormReceivable(response: PaymentInfoResponse) {
    }

    override fun createFormRefund(response: PaymentRefundResponse) {
        mResponse = response
        CreateBillRefundForm.instance.create(mForm, response, mPaymentType)
    }

    override fun submit() {
        if (mForm.extIsNotValid()) {
            return
        }
        // Set only in createFormRefund, so submitting before the refund data arrives does nothing.
        if (mResponse == null) {
            return
        }
        mForm.getValue(true).subscribe { map ->

            val list = mutableListOf<CostSettlementElement.Item>()

            for (s in map.keys) {
                if (s.endsWith("_dispose")) {
                    val item = map[s] as CostSettlementElement.Item
                    if (item.amount == 0.0) {  // 金额为0 的去掉，记入删除列表
                        delIdList.add(item.id)
                    } else {
                        // For example, an item with id 7 and localTypeId 2 is sent with id 0. An
                        // item with amount 0.0 and id 12 is left out of prList, and 12 joins
                        // delPrmIdList.
                        if (item.localTypeId == 2) {
                            item.id = 0
                        }
                        list.add(item)
                    }
                }
            }
            if (map.containsKey("total_amount")) {
                map.remove("total_amount")
            }
            val iterator = map.keys.iterator()
            // Keys are removed through the iterator so the key set being walked is not changed
            // under it.
            while (iterator.hasNext()) {
                val s = iterator.next()
                if (s.endsWith("_dispose")) {
                    iterator.remove()
                }
            }

            map.put("prList", list)
            map.put("delPrmIdList", delIdList)
            map.put("contractId", mResponse!!.contractId)
            map.put("paymentId", mResponse!!.paymentId)
            map.put("rentConType", mResponse!!.rentConType)
            map.put("ifNowPay", 1)
            submit(map)
        }
    }

    private fun submit(values: MutableMap<String, Any>) {
        // Mirrors getPaymentInfo: any other type submits nothing.
        when (mPaymentType) {
            4, 7 -> mPresent.submitRefund(values)
            11 -> mPresent.submitRefundDepositReceived(values)
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
        CreateBillRefundForm.instance.onDestroy()
    }

    companion object {
        fun actionStart(context: Context, paymentType: Int, contractId: Int) {
            context.startActivity<BillRefundActivity>("paymentType" to paymentType, "contractId" to contractId)
        }
    }
}
