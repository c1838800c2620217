/*
 * Loads and edits one work order of the kind fixed by type (clean, repair or view order). Each
 * public method picks the matching service interface from type, sends the request through the
 * file-level execute helper tied to the lifecycle provider, and passes the result to the view.
 * Every successful change calls changeSucceed, which reloads the action records, but only when the
 * user holds that kind's record permission. Every public method does nothing for id 0, so no
 * request goes out until a real order id is known.
 */
package com.brarato.modules.device.service.present

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.base.mvp.BasePresent
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.utils.DateConvertUtils
import com.brarato.enumpackage.WorkOrderEnum
import com.brarato.ext.execute
import com.brarato.ext.hasPermission
import com.brarato.modules.device.service.api.CleanService
import com.brarato.modules.device.service.api.RepairService
import com.brarato.modules.device.service.api.ViewOrderService
import com.brarato.modules.device.service.present.view.WorkOrderDetailView
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.entity.response.ManagerRecorder

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Consumer

import java.util.Date

/**
 * type stays fixed for the presenter's whole life, so one instance serves one kind of work order.
 * The provider argument goes to BasePresent, and the methods read provider from there when they
 * call execute.
 */
class WorkOrderDetailPresent(
    private val type: WorkOrderEnum,
    private val mContext: Context,
    private val mView: WorkOrderDetailView,
    provider: LifecycleProvider<*>
) : BasePresent<WorkOrderDetailView>(provider) {


    fun getInfo(id: Int) {
        // An id of 0 means no order is loaded, so the method sends no request and the view keeps
        // what it shows.
        if (id == 0) return
        // The when over type has no else branch, so a new WorkOrderEnum value fails to compile
        // here and in every method below until it gets its own branch.
        execute(
            when (type) {
                WorkOrderEnum.CLEAN -> BaseHttpMethod.getInstance()
                    .create(CleanService::class.java).getCleanInfo(id)
                WorkOrderEnum.REPAIR -> BaseHttpMethod.getInstance()
                    .create(RepairService::class.java).getRepairInfo(id)
                WorkOrderEnum.VIEWORDER -> BaseHttpMethod.getInstance()
                    .create(ViewOrderService::class.java).getViewOrderInfo(id)
            }, provider,
            CommonSubscribe.newInstance(Consumer<ManagerInfoResponse> {
                // The whole response goes straight to the view, and the presenter keeps no copy of
                // it.
                mView.updateInfo(it)
            })
        )
    }


    fun changeTrackUser(id: Int, trackUserId: Int) {
        if (id == 0) return
        // The body holds one key, and trackUserId is sent as given without any check.
        val map = hashMapOf<String, Any>("trackUserId" to trackUserId)
        execute(when (type) {
            WorkOrderEnum.CLEAN -> BaseHttpMethod.getInstance()
                .create(CleanService::class.java).updateAssign(id, map)
            WorkOrderEnum.REPAIR -> BaseHttpMethod.getInstance()
                .create(RepairService::class.java).updateAssign(id, map)
            WorkOrderEnum.VIEWORDER -> BaseHttpMethod.getInstance()
                .create(ViewOrderService::class.java).updateAssign(id, map)
        }, provider, CommonSubscribe.newInstance(Consumer<ManagerInfoResponse> {
            // The response body is ignored here. Success only starts a refresh of the action
            // records.
            changeSucceed(id)
        }))
    }

    fun changeVisitTime(id: Int, date: Date) {
        if (id == 0) return
        // The format is 24-hour with seconds, so 2:05 pm becomes 14:05:00.
        val map = hashMapOf<String, Any>(
            "visitTime" to DateConvertUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss")
        )
        execute(when (type) {
            WorkOrderEnum.CLEAN -> BaseHttpMethod.getInstance()
                .create(CleanService::class.java).updateVisitTime(id, map)
            WorkOrderEnum.REPAIR -> BaseHttpMethod.getInstance()
                .create(RepairService::class.java).updateVisitTime(id, map)
            WorkOrderEnum.VIEWORDER -> BaseHttpMethod.getInstance()
                .create(ViewOrderService::class.java).updateVisitTime(id, map)
        }, provider, CommonSubscribe.newInstance(Consumer<ManagerInfoResponse> {
            changeSucceed(id)
        }))
    }

    fun changeState(id: Int, state: Int) {
        if (id == 0) return
        // The state field name differs per work order type
        val map = hashMapOf<String, Any>(
            when (type) {
                // Only the body key depends on type. For example, changeState(5, 2) on REPAIR
                // sends {"repairState": 2} to RepairService.updateState.
                WorkOrderEnum.CLEAN -> "priority"
                WorkOrderEnum.REPAIR -> "repairState"
                WorkOrderEnum.VIEWORDER -> "viewState"
            } to state
        )
        execute(when (type) {
            WorkOrderEnum.CLEAN -> BaseHttpMethod.getInstance()
                .create(CleanService::class.java).updateState(id, map)
            WorkOrderEnum.REPAIR -> BaseHttpMethod.getInstance()
                .create(RepairService::class.java).updateState(id, map)
            WorkOrderEnum.VIEWORDER -> BaseHttpMethod.getInstance()
                .create(ViewOrderService::class.java).updateState(id, map)
        }, provider, CommonSubscribe.newInstance(Consumer<ManagerInfoResponse> {
            changeSucceed(id)
        }))
    }

    fun changeStatus(id: Int, status: Int) {
        if (id == 0) return
        val map = hashMapOf<String, Any>(
            "status" to status
        )
        execute(when (type) {
            WorkOrderEnum.CLEAN -> BaseHttpMethod.getInstance()
                .create(CleanService::class.java).updateStatus(id, map)
            WorkOrderEnum.REPAIR -> BaseHttpMethod.getInstance()
                .create(RepairService::class.java).updateStatus(id, map)
            WorkOrderEnum.VIEWORDER -> BaseHttpMethod.getInstance()
                .create(ViewOrderService::class.java).updateStatus(id, map)
        }, provider, CommonSubscribe.newInstance(Consumer<ManagerInfoResponse> {
            changeSucceed(id)
            // The status comes from the response, not from the argument, so the view shows the
            // value the server stored.
            mView.updateStatus(it.status)
        }))
    }

    fun addRecorder(id: Int, comment: String) {
        // A blank or whitespace-only comment is dropped, but a comment that passes this check is
        // sent untrimmed.
        if (id == 0 || comment.trim().isEmpty()) return
        val map = hashMapOf<String, Any>(
            "comment" to comment
        )
        execute(when (type) {
            WorkOrderEnum.CLEAN -> BaseHttpMethod.getInstance()
                .create(CleanService::class.java).addComment(id, map)
            WorkOrderEnum.REPAIR -> BaseHttpMethod.getInstance()
                .create(RepairService::class.java).addComment(id, map)
            WorkOrderEnum.VIEWORDER -> BaseHttpMethod.getInstance()
                .create(ViewOrderService::class.java).addComment(id, map)
        }, provider, CommonSubscribe.newInstance(Consumer<ManagerInfoResponse> {
            changeSucceed(id)
        }))
    }

    /**
     * This is the single hook that every change method calls on success, and it only refreshes the
     * records.
     */
    private fun changeSucceed(id: Int) {
        getActionRecorder(id)
    }

    fun getActionRecorder(id: Int) {
        // The permission is worked out before the id check. The key ends in _C for each kind.
        val permission = when (type) {
            WorkOrderEnum.CLEAN -> hasPermission("CLEAN_C")
            WorkOrderEnum.REPAIR -> hasPermission("REPAIR_C")
            WorkOrderEnum.VIEWORDER -> hasPermission("VIEWORDER_C")
        }
        // Without the permission, no records are fetched and the view's list stays as it was, even
        // though the change itself has succeeded.
        if (id == 0 || !permission) return
        execute(when (type) {
            WorkOrderEnum.CLEAN -> BaseHttpMethod.getInstance()
                .create(CleanService::class.java).actions(id)
            WorkOrderEnum.REPAIR -> BaseHttpMethod.getInstance()
                .create(RepairService::class.java).actions(id)
            WorkOrderEnum.VIEWORDER -> BaseHttpMethod.getInstance()
                .create(ViewOrderService::class.java).actions(id)
        }, provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<List<ManagerRecorder>> {
            mView.updateRecorders(it)
        }))
    }


}

/**
 * This private top-level helper takes the observable first and forwards to the execute extension.
 * The calls in the class resolve to it, which lets each when expression be written inline as the
 * first argument.
 */
private fun <T> execute(observable: Observable<T>, provider: LifecycleProvider<*>, subscriber: Observer<T>) =
    observable.execute(provider, subscriber)
