/*
 * Cancels a reservation through a refund form that exists only after the refund details have
 * loaded. On creation, the screen reads bookId and requests the refund info. The success handler
 * stores the info, builds the form from it and reveals the confirm button. On click, the form
 * values are validated and the refund items are gathered. Payment fields are then copied from the
 * stored refund info, and everything is submitted together with proof images. A successful submit
 * returns to MainActivity and clears the screens above it.
 */
package com.brarato.modules.reserve.activity

import android.content.Intent
import android.view.View
import android.widget.Toast

import butterknife.OnClick

import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.fangzhuzhu.R
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.RefundResponse
import com.brarato.modules.reserve.api.ReserveService
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.Refund
import com.brarato.utils.image.Uploader
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.base.BaseFormActivity
import com.brarato.ui.form.create.CreateRevokeForm
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer

/**
 * 撤销预定
 */
class ReserveCancelActivity : BaseFormActivity() {

    /**
     * This is 0 when the starting intent has no "bookId" extra, and 0 is then used both for the
     * refund request and for the submission.
     */
    private var bookId: Int = 0
    /**
     * The value is assigned only in getReFoundSucceed. The click handler reads it, but the button
     * that triggers the handler is shown only after this assignment.
     */
    private lateinit var refundResponse: RefundResponse

    override fun viewDidCreated() {
        super.viewDidCreated()
        // The button stays hidden until the refund info arrives.
        nextButton.visibility = View.GONE
        nextButton.text = "确认撤销"
        initTitleBar()
        bookId = intent.getIntExtra("bookId", 0)
        getReFound(bookId)
    }

    private fun initTitleBar() {
        titleBar.setLeftImageResource(com.brarato.R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .defaultGrayStyle(this, "", "撤销预定", "", null)
    }

    @OnClick(R.id.btn_next)
    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.btn_next -> {
                val form = form
                // An invalid form stops the submission here.
                if (form.extIsNotValid()) {
                    //不做任何处理
                    return
                }
                val v = form.getValue(false)
                // Binding to the lifecycle ends the subscription when the screen goes away.
                v.bindToLifecycle(this).subscribe { map ->
                    // 收集各退款项
                    val refunds = arrayListOf<Refund.Server>()
                    // Every key containing "refund" is cast to Refund, and entries whose server()
                    // is null are dropped. For example, with "refund1" and "refund2" where only
                    // the first has server data, prList holds one item.
                    map.keys.forEach {
                        if (it.contains("refund")) {
                            val refund = map[it] as Refund
                            val server = refund.server()
                            if (server != null) {
                                refunds.add(server)
                            }
                        }
                    }
                    // The original refund keys remain in the map alongside prList and the payment
                    // fields taken from refundResponse.
                    map["prList"] = refunds
                    map["contractId"] = bookId
                    map["paymentId"] = refundResponse.paymentId
                    map["bankId"] = refundResponse.bankId
                    map["payee"] = refundResponse.payee
                    map["accountNo"] = refundResponse.accountNo


                    // The request goes to ContractService.bolt for this bookId. Images under
                    // "proofImages" are handled with the billproof upload prefix.
                    BaseSubmiter.submit<EmptyResponse>(
                            this, map,
                            SubmitValueWithImagesToServer.Service { params ->
                                BaseHttpMethod.getInstance().create(ContractService::class.java)
                                    .bolt(bookId, params)
                            },
                            BaseSubmiter.ISubmitSucceed {
                                Toast.makeText(this, "撤销成功", Toast.LENGTH_SHORT).show()
                                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity and
                                // closes the screens above it.
                                skipActivity(
                                        MainActivity::class.java,
                                        null,
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                )

                            }, null, 1, BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof))
                }

            }
        }
    }

    /**
     * 获取退款信息
     */
    private fun getReFound(id: Int) {
        Net.retrofit.create(ReserveService::class.java).refund(id)
                .enqueue(NetCallback(false) { getReFoundSucceed(it) })
    }

    private fun getReFoundSucceed(response: RefundResponse?) {
        // A null response leaves refundResponse unassigned and keeps the confirm button hidden, so
        // no submission can start.
        response?.let {
            refundResponse = it
            CreateRevokeForm.create(form, it)
            nextButton.visibility = View.VISIBLE
        }
    }
}
