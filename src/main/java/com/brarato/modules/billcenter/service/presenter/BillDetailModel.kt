/*
 * Wraps BillService network calls for a bill: fetching a bill's info and payment records together,
 * voiding, revoking and sending a notice, plus a local permission check keyed on bill type. Each
 * network method builds an Observable from the shared service and hands it to excute with the
 * lifecycle provider and a CommonSubscribe created without a progress indicator. The lambda given
 * to CommonSubscribe forwards the result to the caller's listener. hasNextPermission does no I/O
 * and reads only UserManager's permission state.
 */
package com.brarato.modules.billcenter.service.presenter

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentPaysResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentZipResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod

import io.reactivex.Observable

import java.util.HashMap

/**
 * 账单详情Model
 */

class BillDetailModel(
        val context: Context,
        val provider: LifecycleProvider<*>
) {

    /**
     * Created once per model from the BaseHttpMethod singleton and shared by every request method
     * below.
     */
    private val service = BaseHttpMethod.getInstance().create(BillService::class.java)

    fun getBillInfo(paymentId: Int, listener: (PaymentZipResponse) -> Unit) {
        // The Int id is widened to Long for both requests, while voidBill and revokeBill pass the
        // Int unchanged.
        val paymentInfo: Observable<PaymentInfoResponse> = service.getPaymentInfo(paymentId.toLong())
        val paymentPays: Observable<PaymentPaysResponse> = service.getPaymentPays(paymentId.toLong())

        // zip emits only after each request has emitted one item, pairing them into a
        // PaymentZipResponse; if either request fails, no combined item reaches the listener.
        Observable.zip(paymentInfo, paymentPays
        ) { t1, t2 -> PaymentZipResponse(t1, t2) }
                .excute(this.provider, CommonSubscribe.newInstanceWithOutProgress(context) {
                    listener.invoke(it)
                })


    }

    /**
     * 作废账单
     *
     * @param paymentId
     */
    fun voidBill(paymentId: Int, listener: () -> Unit) {

        // The listener gets no payload, so a caller learns only that the void call reached the
        // success callback.
        service.voidBill(paymentId)
                .excute(this.provider, CommonSubscribe.newInstanceWithOutProgress(context) {
                    listener.invoke()
                })

    }

    /**
     * 撤销账单
     *
     * @param paymentId
     */
    fun revokeBill(paymentId: Int, listener: () -> Unit) {

        service.revokeBill(paymentId)
                .excute(this.provider, CommonSubscribe.newInstanceWithOutProgress(context) {
                    listener.invoke()
                })

    }

    /**
     * 发送通知
     */
    fun sendMessage(noticeId: Int, actionType: Int, useModel: Int, listener: () -> Unit) {
        val map = HashMap<String, Any>()
        // noticeIds is sent as a one-element list, so the body takes a list although this method
        // always sends exactly one id.
        map.put("noticeIds", listOf(noticeId))
        map.put("actionType", actionType)
        map.put("useModel", useModel)
        service.sendMessageForRecent(map)
                .excute(this.provider, CommonSubscribe.newInstanceWithOutProgress(context) {
                    listener.invoke()
                })
    }

    /**
     * Returns true as soon as one rule matches; each rule pairs a permission code with one
     * paymentType and, for most types, an extra condition. Types 1, 2, 3, 6, 12 and 13 need a
     * non-zero leftPayment; 5, 8, 9 and 10 need hasPay 1 under a _P code or hasPay 2 under an _F
     * code; 4, 7 and 11 need only the permission. Example: type 5 with hasPay 2 is true only if
     * FMJBILL_F is held, so FMJBILL_P alone gives false. Any type not listed, such as 14, always
     * gives false.
     */
    fun hasNextPermission(paymentType: Int, leftPayment: Double, hasPay: Int): Boolean {
        // leftPayment is compared exactly with 0.0, so a tiny rounding remainder such as 0.0001
        // counts as unpaid.
        return (UserManager.getInstance().hasPermission("FMBILL_P") && paymentType == 1 && leftPayment != 0.0
                || UserManager.getInstance().hasPermission("COSTBILL_P") && paymentType == 2 && leftPayment != 0.0
                || UserManager.getInstance().hasPermission("FMDBILL_P") && paymentType == 3 && leftPayment != 0.0
                || UserManager.getInstance().hasPermission("FMDEBILL_P") && paymentType == 12 && leftPayment != 0.0
                || UserManager.getInstance().hasPermission("FMJBILL_P") && paymentType == 5 && hasPay == 1
                || UserManager.getInstance().hasPermission("FLJBILL_P") && paymentType == 8 && hasPay == 1
                || UserManager.getInstance().hasPermission("HJBILL_P") && paymentType == 9 && hasPay == 1
                || UserManager.getInstance().hasPermission("OJBILL_P") && paymentType == 10 && hasPay == 1
                || UserManager.getInstance().hasPermission("FLBILL_P") && paymentType == 6 && leftPayment != 0.0
                || UserManager.getInstance().hasPermission("FLDEBILL_P") && paymentType == 13 && leftPayment != 0.0
                || UserManager.getInstance().hasPermission("FMJBILL_F") && paymentType == 5 && hasPay == 2
                || UserManager.getInstance().hasPermission("FLJBILL_F") && paymentType == 8 && hasPay == 2
                || UserManager.getInstance().hasPermission("HJBILL_F") && paymentType == 9 && hasPay == 2
                || UserManager.getInstance().hasPermission("OJBILL_F") && paymentType == 10 && hasPay == 2
                || UserManager.getInstance().hasPermission("FMTBILL_P") && paymentType == 4
                || UserManager.getInstance().hasPermission("FLTBILL_P") && paymentType == 7
                || UserManager.getInstance().hasPermission("FMTDBILL_P") && paymentType == 11)
    }

}
