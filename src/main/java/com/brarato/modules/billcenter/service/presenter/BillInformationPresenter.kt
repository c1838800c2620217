/*
 * Loads one bill's details and payment records, then drives a BillInformationView: it fills the
 * form and info, picks button texts, and sets the reminder, next and bottom areas from the bill's
 * status fields and the user's permissions. Both public methods create a BillService from
 * BaseHttpMethod and hand the request to excute with the provider from BasePresent and a
 * CommonSubscribe without a progress indicator. Success of getBillInfo routes into getDataSuccess,
 * which makes all view updates in one pass; success of sendMessage shows a toast and switches the
 * reminder label. noPermission repeats the rule table of BillDetailModel.hasNextPermission, so the
 * two agree only while edited together.
 */
package com.brarato.modules.billcenter.service.presenter

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentPaysResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentZipResponse
import com.brarato.modules.billcenter.service.presenter.view.BillInformationView
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.ToastUtils

import io.reactivex.Observable

import java.util.HashMap

/**
 * 账单详情Presenter
 */
class BillInformationPresenter(private val mContext: Context,
                               private val mView: BillInformationView,
                               provider: LifecycleProvider<*>) : BasePresent<BillInformationView>(provider) {

    /**
     * 发送通知
     */
    fun sendMessage(noticeId: Int, actionType: Int, useModel: Int) {
        val map = HashMap<String, Any>()
        map.put("noticeIds", listOf(noticeId))
        map.put("actionType", actionType)
        map.put("useModel", useModel)
        // The request body has the same three keys as BillDetailModel.sendMessage; on success the
        // toast appears before the view's label is changed.
        BaseHttpMethod.getInstance().create(BillService::class.java)
                .sendMessageForRecent(map)
                .excute(provider, CommonSubscribe.newInstanceWithOutProgress(mContext) {
                    ToastUtils.showShort(mContext, "催租信息已发送")
                    // This is the same label getDataSuccess picks when remStatus is not 1, so
                    // after a send the screen looks like an already-reminded bill.
                    mView.setTextRemindRented()
                })
    }


    fun getBillInfo(paymentId: Long) {
        val paymentInfo: Observable<PaymentInfoResponse> = BaseHttpMethod.getInstance().create(BillService::class.java).getPaymentInfo(paymentId)
        val paymentPays: Observable<PaymentPaysResponse> = BaseHttpMethod.getInstance().create(BillService::class.java).getPaymentPays(paymentId)

        // getDataSuccess, and with it onFinishFreshAndLoad, is reached only when both requests
        // emit; a failure in either skips every view update here.
        Observable.zip(paymentInfo, paymentPays
        ) { t1, t2 -> PaymentZipResponse(t1, t2) }
                .excute(provider, CommonSubscribe.newInstanceWithOutProgress(mContext) {
                    getDataSuccess(it)
                })


    }

    private fun getDataSuccess(response: PaymentZipResponse) {
        val status = response.paymentInfoResponse.status
        val remStatus = response.paymentInfoResponse.remStatus
        val paymentType = response.paymentInfoResponse.paymentType
        val leftPayment = response.paymentInfoResponse.leftPayment
        val hasPay = response.paymentInfoResponse.hasPay

        // Ends the refresh/load state and renders the form and info first; all later calls only
        // set texts and visibility.
        mView.onFinishFreshAndLoad()
        mView.createForm(response)
        mView.showBillInfoData(response.paymentInfoResponse)

        // Only hasPay 1 selects the In text; any other value, such as 0 or 2, selects Out.
        if (hasPay != 1) {
            mView.setTextNextBtnOut()
        } else {
            mView.setTextNextBtnIn()
        }

        // Only remStatus 1 selects UnRent; every other value shows Rented.
        if (remStatus != 1) {
            mView.setTextRemindRented()

        } else {
            mView.setTextRemindUnRent()
        }

        // The reminder button needs both the NOTICES_S permission and hasPay 1.
        val visibleRemindRentBtn = UserManager.getInstance().hasPermission("NOTICES_S") && hasPay == 1
        mView.setVisibleRemindRent(visibleRemindRentBtn)
        // The bottom area is first shown only for status 2; the check below can still hide it but
        // never shows it.
        mView.setVisibleBottom(status == 2)

        // A true result from noPermission makes the next button visible.
        val isNextVisible = noPermission(paymentType, leftPayment, hasPay)

        mView.setVisibleNextBtn(isNextVisible)

        // Hides the bottom when neither the next nor the reminder button is visible. Example:
        // status 2, hasPay 0 and no matching rule shows the bottom and then hides it here; status
        // 2 with NOTICES_S and hasPay 1 keeps it.
        if (!isNextVisible) {
            if (!visibleRemindRentBtn) {
                mView.setVisibleBottom(false)
            }
        }
    }

    /**
     * True when the user holds the code paired with this paymentType and that type's condition
     * holds; type 4 with FMTBILL_P is true whatever leftPayment and hasPay are, while type 1 with
     * leftPayment 0.0 is false.
     */
    private fun noPermission(paymentType: Int, leftPayment: Double, hasPay: Int): Boolean {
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
