/*
 * Shows a form for revoking a booking and sends the revoke to the server. viewDidCreated hides the
 * submit button and calls getReFound to load refund details for the booking id from the intent.
 * getReFoundSucceed stores those details, builds the form from them and only then shows the
 * button. A click validates the form, adds the refund items and payment fields from the stored
 * response, and submits them with proof images through BaseSubmiter. On success it returns to
 * MainActivity.
 */
package com.brarato.modules.contract.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Toast

import butterknife.OnClick

import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.RefundResponse
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.Refund
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.base.BaseFormActivity
import com.brarato.ui.form.create.CreateRevokeForm
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.image.Uploader

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class RevokeContractActivity : BaseFormActivity() {

    /**
     * Stays 0 if the "bookId" extra is missing; it is used both as the request path argument and
     * as "contractId".
     */
    private var bookId: Int = 0

    /**
     * Set only in getReFoundSucceed, so reading it before the refund request succeeds throws;
     * keeping the button hidden until then prevents that.
     */
    private lateinit var refundResponse: RefundResponse

    override fun viewDidCreated() {
        super.viewDidCreated()
        // Hidden until the refund data arrives, because submitting needs refundResponse.
        nextButton.visibility = View.GONE
        nextButton.text = "确认撤销"
        initTitleBar()
        bookId = intent.getIntExtra("bookId", 0)
        getReFound(bookId)
    }

    private fun initTitleBar() {
        titleBar.setLeftImageResource(R.drawable.back_icon)
            .setLeftClickListener(View.OnClickListener {
                this.onBackPressed()
            })
            .defaultGrayStyle(this, "", "撤销预定", "", null)
    }

    @OnClick(com.brarato.fangzhuzhu.R.id.btn_next)
    override fun onViewClicked(view: View) {
        when (view.id) {
            com.brarato.fangzhuzhu.R.id.btn_next -> {
                // An invalid form stops the click here and nothing is sent.
                if (form.extIsNotValid())
                    return
                form.getValue(false).bindToLifecycle(this).subscribe {
                    // collect the refund items entered in the form
                    val list = arrayListOf<Refund.Server>()
                    for (key in it.keys) {
                        // Any key containing "refund", such as "refund1", counts; its value is
                        // cast to Refund and throws if it is another type, and items whose
                        // server() is null are skipped.
                        if (key.contains("refund")) {
                            val changeRefound = it[key] as Refund
                            val server = changeRefound.server()
                            if (server != null)
                                list.add(server)
                        }
                    }
                    // The list goes into the same value map, so it reaches bolt as part of params.
                    it.put("prList", list)
                    it.put("contractId", bookId)
                    // The payment and bank fields come from the loaded response, not from the
                    // form.
                    it.put("paymentId", refundResponse.paymentId)
                    it.put("bankId", refundResponse.bankId)
                    it.put("payee", refundResponse.payee)
                    it.put("accountNo", refundResponse.accountNo)

                    BaseSubmiter.submit(
                        this,
                        it,
                        object : SubmitValueWithImagesToServer.Service<EmptyResponse> {
                            override fun get(params: Map<String, @JvmSuppressWildcards Any>): Observable<EmptyResponse> {
                                return BaseHttpMethod.getInstance().create(ContractService::class.java).bolt(bookId, params)
                            }
                        },
                        object : BaseSubmiter.ISubmitSucceed<EmptyResponse> {
                            override fun submitSucceed(t: EmptyResponse) {
                                Toast.makeText(this@RevokeContractActivity, "撤销成功", Toast.LENGTH_SHORT).show()
                                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity and
                                // removes the activities above it.
                                skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            }
                        },
                        null,
                        1,
                        BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof)
                    )
                }

            }
        }

    }

    private fun getReFound(id: Int) {
        BaseHttpMethod.getInstance().create(ContractService::class.java)
            .refund(id)
            .excute(this, CommonSubscribe.newInstanceWithOutProgress(this, Consumer {
                // This subscriber shows no progress indicator while loading.
                getReFoundSucceed(it)
            }))
    }

    private fun getReFoundSucceed(r: RefundResponse) {
        refundResponse = r
        CreateRevokeForm.create(form, r)
        nextButton.visibility = View.VISIBLE
    }
}
