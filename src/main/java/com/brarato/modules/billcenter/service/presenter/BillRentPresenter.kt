/*
 * Loads a contract's rent figures and splits its prList items into a list to collect (hasPay 1)
 * and a list to pay (hasPay 2), each with a total, then passes them to BillRentView; it also
 * submits the stop-rent form. getRentInfo fetches the RentResponse and hands it to
 * doNextAfterGetRentInfoSuccess, where isOnlyPayment decides whether only the lists and totals are
 * refreshed or the whole rent form is built. A successful stop-rent submit finishes the hosting
 * screen.
 */
package com.brarato.modules.billcenter.service.presenter

import android.app.Activity
import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.billcenter.service.presenter.view.BillRentView
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.RentResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.image.Uploader

import io.reactivex.functions.Consumer

import java.util.ArrayList

/**
 * 账单-创建收/应 租
 */
class BillRentPresenter(
        private val mContext: Context,
        private val mView: BillRentView, provider: LifecycleProvider<*>) : BasePresent<BillRentView>(provider) {

    /**
     * 获取初始租金信息
     */
    fun getRentInfo(contractId: Int, rentEnd: String, isOnlyPayment: Boolean) {
        // contractId is widened to Long for the service, and the Consumer gets the RentResponse
        // together with the isOnlyPayment flag captured here.
        BaseHttpMethod.getInstance().create(BillService::class.java).getNoticeRentInfo(contractId.toLong(), rentEnd).excute(provider,
                CommonSubscribe.newInstance(mContext, Consumer { rentResponse ->
                    //初始化
                    doNextAfterGetRentInfoSuccess(rentResponse, isOnlyPayment)
                })
        )
    }

    private fun doNextAfterGetRentInfoSuccess(rentResponse: RentResponse, isOnlyPayment: Boolean) {
        val preCollectionList = ArrayList<RentResponse.PrListBean>()
        val prePayList = ArrayList<RentResponse.PrListBean>()
        //收应初始值(不是预览值)
        var preCollectionAmount = 0.0
        var prePayAmount = 0.0
        // Example: items (hasPay 1, 100.0), (hasPay 2, 30.0) and (hasPay 0, 50.0) give a collect
        // list [100.0] totalling 100.0 and a pay list [30.0] totalling 30.0, and the third item is
        // left out of both.
        rentResponse.prList.forEach{
            // Every item gets preAmount reset to its amount, even items that the when skips.
            it.preAmount = it.amount
            when(it.hasPay) {
                1 -> {
                    preCollectionList.add(it)
                    preCollectionAmount += it.amount
                }
                2 -> {
                    prePayAmount += it.amount
                    prePayList.add(it)
                }
                else -> {}
            }
        }

        // When true, returnInitData and createFormBillRent are skipped, so only the two lists and
        // refreshPayment change.
        if(isOnlyPayment) {
            //只填充收款信息
            mView.setPreListIn(preCollectionList)
            mView.setPreListOut(prePayList)
            mView.refreshPayment(preCollectionAmount, prePayAmount)
        }else {
            mView.returnInitData(rentResponse)
            // 初始化收应列表
            mView.setPreListIn(preCollectionList)
            mView.setPreListOut(prePayList)
            //填充租金数据
            mView.createFormBillRent(rentResponse, preCollectionAmount, prePayAmount)
        }
    }

    /**
     * 提交停租
     */
    fun stopRent(values: Map<String, Any>) {

        // The lambda returns the stopRent call for the params that BaseSubmiter builds from
        // values, and proof images go under "proofImages" with the billproof prefix. On success
        // mContext is cast to Activity and finished, so this presenter needs an Activity context
        // or the cast throws.
        BaseSubmiter.submit(mContext,
                values,
                SubmitValueWithImagesToServer.Service<EmptyResponse> { params ->
                    BaseHttpMethod.getInstance().create(BillService::class.java).stopRent(params)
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

        (mContext as Activity).finish()
    }

}
