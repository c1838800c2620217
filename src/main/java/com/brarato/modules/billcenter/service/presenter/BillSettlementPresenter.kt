/*
 * Loads and submits three kinds of settlement: a payment receipt, a refund and a deposit refund.
 * Each loader fetches an entity by id, sets the view's title and then builds that mode's form from
 * the same entity. The three submitters send values plus proof images under "proofImages" through
 * BaseSubmiter and differ only in the service endpoint. Every success path calls submitSucceed,
 * which asks the view for a success dialog instead of closing the screen.
 */
package com.brarato.modules.billcenter.service.presenter

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.billcenter.service.presenter.view.BillSettlementView
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.image.Uploader

import io.reactivex.functions.Consumer

class BillSettlementPresenter(
    private val mContext: Context,
    private val mView: BillSettlementView, provider: LifecycleProvider<*>
) : BasePresent<BillSettlementView>(provider) {

    /**
     * 获取收款信息
     */
    fun getPaymentInfo(paymentId: Long) {
        // Receivable mode sets the title from the entity's hasPay, then builds the receivable form
        // from the same entity.
        BaseHttpMethod.getInstance().create(BillService::class.java).getPaymentInfo(paymentId).excute(provider,
            CommonSubscribe.newInstance(mContext, Consumer { paymentInfoEntity ->
                //初始化
                mView.showTitleName(paymentInfoEntity.hasPay)
                mView.createFormReceivable(paymentInfoEntity)
            })
        )
    }

    /**
     * 获取退款信息
     */
    fun getPaymentRefundInfo(contractId: Long) {
        // Both refund loaders pass -1 as the title code instead of a hasPay value, and they build
        // the same refund form.
        BaseHttpMethod.getInstance().create(BillService::class.java).getPaymentRefund(contractId).excute(provider,
            CommonSubscribe.newInstance(mContext, Consumer { paymentInfoEntity ->
                //初始化
                mView.showTitleName(-1)
                mView.createFormRefund(paymentInfoEntity)
            })
        )
    }

    /**
     * 获取退押金款信息
     */
    fun getPaymentRefundDepositInfo(contractId: Long) {
        // This follows the same flow as getPaymentRefundInfo, but reads from
        // getPaymentRefundDeposit.
        BaseHttpMethod.getInstance().create(BillService::class.java).getPaymentRefundDeposit(contractId).excute(provider,
            CommonSubscribe.newInstance(mContext, Consumer { paymentInfoEntity ->
                //初始化
                mView.showTitleName(-1)
                mView.createFormRefund(paymentInfoEntity)
            })
        )
    }

    /**
     * 收款提交
     */
    fun submitReceivable(values: Map<String, Any>) {

        // BaseSubmiter builds params from values, the lambda returns the paymentReceived call, and
        // images are uploaded with the billproof prefix under "proofImages".
        BaseSubmiter.submit(mContext,
            values,
            SubmitValueWithImagesToServer.Service<EmptyResponse> { params ->
                BaseHttpMethod.getInstance().create(BillService::class.java).paymentReceived(params)
            },
            BaseSubmiter.ISubmitSucceed<EmptyResponse>
            { this.submitSucceed() }, // 提交成功回调
            null,
            1,
            BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof)
        )
    }

    /**
     * 退款提交
     */
    fun submitRefund(values: Map<String, Any>) {

        // This works the same way as submitReceivable, except that the params go to
        // paymentRefundReceived.
        BaseSubmiter.submit(mContext,
            values,
            SubmitValueWithImagesToServer.Service<EmptyResponse> { params ->
                BaseHttpMethod.getInstance().create(BillService::class.java).paymentRefundReceived(params)
            },
            BaseSubmiter.ISubmitSucceed<EmptyResponse>
            { this.submitSucceed() }, // 提交成功回调
            null,
            1,
            BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof)
        )
    }

    /**
     * 退押金款提交
     */
    fun submitRefundDepositReceived(values: Map<String, Any>) {

        // This again works the same way, with paymentRefundDepositReceived as the endpoint.
        BaseSubmiter.submit(mContext,
            values,
            SubmitValueWithImagesToServer.Service<EmptyResponse> { params ->
                BaseHttpMethod.getInstance().create(BillService::class.java).paymentRefundDepositReceived(params)
            },
            BaseSubmiter.ISubmitSucceed<EmptyResponse>
            { this.submitSucceed() }, // 提交成功回调
            null,
            1,
            BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof)
        )
    }


    /**
     * 提交成功
     */
    private fun submitSucceed() {

        // Unlike BillRentPresenter, a successful submit leaves the screen open and only asks the
        // view for its success dialog.
        mView.showSubmitSuccessDialog()
    }

}
