/*
 * Handles actions on the rent-reminder list: sending reminders for checked notices, deleting one
 * notice, and opening contract renewal. Sending shows a toast and posts a RentNoticeNormalEvent on
 * the Bus. Deleting asks the view to reload its first page. Renewal fetches contract info and
 * person info together and starts RenewalContractActivity with the combined response.
 */
package com.brarato.modules.billcenter.service.presenter

import android.content.Context

import com.eightbitlab.rxbus.Bus
import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.billcenter.service.api.NoticeService
import com.brarato.modules.billcenter.service.event.RentNoticeNormalEvent
import com.brarato.modules.billcenter.service.presenter.view.NoticeView
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.modules.contract.ui.activity.RenewalContractActivity
import com.brarato.service.entity.response.NoticeResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.ToastUtils

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import org.jetbrains.anko.startActivity

/**
 * 账单模块 催租信息列表 Presenter
 */
class NoticePresenter(
        private val mContext: Context,
        private val mView: NoticeView, provider: LifecycleProvider<*>)
    : BasePresent<NoticeView>(provider) {

    /**
     * 催租信息发送
     */
    fun sendMessageForRecent(useModel: Int, noticeId: ArrayList<NoticeResponse>) {
        // Only notices with isCheck true contribute ids: for notices 5, 6 and 7 with only 6
        // checked, noticeIds is [6]. With none checked, an empty list is still sent.
        val map = hashMapOf<String, Any>(
                "noticeIds" to noticeId.filter {it.isCheck}.map { it.id },
                "actionType" to 2, //固定传入2
                "useModel" to useModel
        )
        // The toast and the Bus event come only from the success Consumer, and no view method is
        // called.
        BaseHttpMethod.getInstance().create(BillService::class.java).sendMessageForRecent(map).excute(provider,
                CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer {
                    ToastUtils.showShort(mContext, "催租信息已发送")
                    Bus.send(RentNoticeNormalEvent())
                })
        )
    }

    /**
     * 删除催租信息
     */
    fun deleteNotice(id: Int) {
        // id is widened to Long, and after deletion the whole first page reloads instead of one
        // row being removed.
        BaseHttpMethod.getInstance().create(NoticeService::class.java).deleteNotice(id.toLong()).excute(provider,
                CommonSubscribe.newInstance(mContext, Consumer {
                    mView.refreshFirstPage()
                })
        )
    }

    /**
     * 获取合同信息 & 人员信息
     */
    fun getContractAndPersonInfo(contractId : Int) {
        //获取合同信息 为了延续合同
        val contractService = BaseHttpMethod.getInstance().create(ContractService::class.java)
        // zip pairs the contract and person responses into one ContractInfoZipPersonResponse. If
        // either request fails, zip ends with an error and no screen opens.
        val zip = Observable.zip(
            contractService.contractInfo(contractId),
            contractService.contractPerson(contractId),
            BiFunction<ContractInfoResponse, ContractPersonResponse, ContractInfoZipPersonResponse> { t1, t2  ->
                ContractInfoZipPersonResponse(t1, t2)
            })
        zip.excute(provider,
            CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer {
                // The combined response is passed as an extra under the key
                // "contractInfoZipPersonResponse".
                mContext.startActivity<RenewalContractActivity>("contractInfoZipPersonResponse" to it )
            })
        )
    }
}
