/*
 * Loads a view order's details and sends its edits to the server through ViewOrderService, passing
 * the lifecycle provider with every request. getInfo hands the fetched info to the view. The edits
 * for track user, visit time, state, status and comment each post a one-key map. On success, each
 * edit goes through changeSucceed to getActionRecorder, so the action records are fetched again
 * after every change. Every public method returns early when the id is 0.
 */
package com.brarato.modules.device.service.presenter

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.device.service.api.ViewOrderService
import com.brarato.modules.device.service.presenter.view.ManagerView
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils

import io.reactivex.functions.Consumer

import java.util.Date
import java.util.HashMap

/**
 * Service Manager View Order
 */
class ManagerViewOrderPresenter(private val mContext: Context,
                                private val mView: ManagerView,
                                provider: LifecycleProvider<*>) : BasePresent<ManagerView>(provider) {


    fun getInfo(id: Int) {
        // An id of 0 means there is no order, so no request is made and the view stays as it is.
        if (id == 0) {
            return
        }
        val service = BaseHttpMethod.getInstance().create(ViewOrderService::class.java)
        val observable = service.getViewOrderInfo(id)
        val subscribe = CommonSubscribe.newInstance(mContext, Consumer<ManagerInfoResponse> { response ->
            this.getInfoSucceed(response)
        })
        observable.excute(provider, subscribe)
    }

    private fun getInfoSucceed(it: ManagerInfoResponse) {
        mView.updateInfo(it)
    }


    //变更跟进人
    fun changeTrackUser(id: Int, trackUserId: Int) {
        if (id == 0) {
            return
        }
        val map = HashMap<String, Any>()
        // The new track user id is the only body field; it is not checked, so a 0 is sent as it
        // is.
        map.put("trackUserId", trackUserId)

        val observable = BaseHttpMethod.getInstance().create(ViewOrderService::class.java).updateAssign(id, map)

        val subscribe = CommonSubscribe.newInstance(mContext, Consumer<ManagerInfoResponse> {
            this@ManagerViewOrderPresenter.changeSucceed(id)
        })
        observable.excute(provider, subscribe)
    }

    //变更预约看房时间
    fun changeVisitTime(id: Int, date: Date) {
        if (id == 0) {
            return
        }
        val map = HashMap<String, Any>()
        // The date becomes a string precise to the second, in year-month-day hour:minute:second
        // form, before it goes into the body.
        val s = DateConvertUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss")
        map.put("visitTime", s)

        val observable = BaseHttpMethod.getInstance().create(ViewOrderService::class.java).updateVisitTime(id, map)
        val subscribe = CommonSubscribe.newInstance(mContext, Consumer<ManagerInfoResponse> {
            this@ManagerViewOrderPresenter.changeSucceed(id)
        })
        observable.excute(provider, subscribe)
    }

    //修改状态
    fun changeState(id: Int, state: Int) {
        if (id == 0) {
            return
        }
        val map = HashMap<String, Any>()
        map.put("viewState", state)

        val observable = BaseHttpMethod.getInstance().create(ViewOrderService::class.java).updateState(id, map)
        val subscribe = CommonSubscribe.newInstance(mContext, Consumer<ManagerInfoResponse> {
            this@ManagerViewOrderPresenter.changeSucceed(id)
        })
        observable.excute(provider, subscribe)
    }

    //修改状态
    fun changeStatus(id: Int, status: Int) {
        if (id == 0) {
            return
        }
        val map = HashMap<String, Any>()
        map.put("status", status)

        BaseHttpMethod.getInstance().create(ViewOrderService::class.java)
                .updateStatus(id, map)
                .excute(provider, CommonSubscribe.newInstance(mContext, Consumer {
                    changeSucceed(id)
                    // Unlike the other edits, this one also passes the status carried in the
                    // response to the view, right after changeSucceed has been called.
                    mView.updateStatus(it.status)
                }))
    }

    //添加修改备注
    fun addRecorder(id: Int, comment: String) {
        if (id == 0) {
            return
        }
        // The comment is trimmed only for this check. One that passes is sent with its original
        // spaces, so " note " goes out unchanged, while "   " sends nothing.
        if (EmptyUtils.isEmpty(comment.trim())) {
            return
        }

        val map = mapOf("comment" to comment)
        val observable = BaseHttpMethod.getInstance().create(ViewOrderService::class.java).addComment(id, map)
        val subscribe = CommonSubscribe.newInstance(mContext, Consumer<ManagerInfoResponse> {
            this@ManagerViewOrderPresenter.changeSucceed(id)
        })
        observable.excute(provider, subscribe)
    }

    /**
     * All edits share this success step, and it reuses the edit's own id, so the refreshed records
     * belong to the same order.
     */
    private fun changeSucceed(id: Int) {
        getActionRecorder(id)
    }

    //获取操作记录
    fun getActionRecorder(id: Int) {

        // Users without the VIEWORDER_C permission never load records, so their record list is not
        // refreshed after an edit either.
        if (!UserManager.getInstance().hasPermission("VIEWORDER_C")) {
            return
        }

        if (id == 0) {
            return
        }

        val service = BaseHttpMethod.getInstance().create(ViewOrderService::class.java)


        // Records use the WithOutProgress subscriber variant, and the result goes straight to the
        // view.
        service.actions(id).excute(provider, CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer {
            mView.updateRecorders(it)
        }))
    }

}
