/*
 * Drives the management screen for cleaning records. Each public method takes a record id and
 * returns at once when it is 0. Otherwise it calls one CleanService endpoint through
 * BaseHttpMethod, subscribed with excute and the presenter's lifecycle provider. Edits to
 * assignee, visit time, priority, status and comments all send their success into changeSucceed,
 * which reloads the action history through getActionRecorder. Results reach the screen only
 * through ManagerView callbacks.
 */
package com.brarato.modules.device.service.presenter

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.device.service.api.CleanService
import com.brarato.modules.device.service.presenter.view.ManagerView
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.entity.response.ManagerRecorder
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils

import io.reactivex.functions.Consumer

import java.util.Date
import java.util.HashMap

/**
 * 保洁维修服务管理 Presenter
 */


class ManagerCleanPresenter(private val mContext: Context,
                            private val mView: ManagerView,
                            provider: LifecycleProvider<*>) : BasePresent<ManagerView>(provider) {

    /**
     * Loads the record's details and hands the whole ManagerInfoResponse to the view; an id of 0
     * counts as no record, so nothing is sent.
     */
    fun getInfo(id: Int) {
        if (id == 0) return
        BaseHttpMethod.getInstance().create(CleanService::class.java)
                .getCleanInfo(id)
                .excute(provider, CommonSubscribe.newInstance<ManagerInfoResponse>(mContext, Consumer { response -> mView.updateInfo(response) }))
    }

    fun changeTrackUser(id: Int, trackUserId: Int) {
        if (id == 0) return
        // The body carries a single trackUserId field; the response body is ignored, and only the
        // history reload follows.
        val map = HashMap<String, Any>()
        map["trackUserId"] = trackUserId
        BaseHttpMethod.getInstance().create(CleanService::class.java)
                .updateAssign(id, map)
                .excute(provider, CommonSubscribe.newInstance<ManagerInfoResponse>(mContext, Consumer { changeSucceed(id) }))
    }

    fun changeVisitTime(id: Int, date: Date) {
        if (id == 0) return
        val map = HashMap<String, Any>()
        // The visit time is sent as text built with the pattern below rather than as a Date
        // object.
        map["visitTime"] = DateConvertUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss")
        BaseHttpMethod.getInstance().create(CleanService::class.java)
                .updateVisitTime(id, map)
                .excute(provider, CommonSubscribe.newInstance<ManagerInfoResponse>(mContext, Consumer { changeSucceed(id) }))
    }

    fun changeState(id: Int, state: Int) {
        if (id == 0) return
        val map = HashMap<String, Any>()
        // For cleaning records the state argument is sent under the priority key, while the repair
        // presenter sends it under repairState.
        map["priority"] = state
        BaseHttpMethod.getInstance().create(CleanService::class.java)
                .updateState(id, map)
                .excute(provider, CommonSubscribe.newInstance<ManagerInfoResponse>(mContext, Consumer { changeSucceed(id) }))
    }

    fun changeStatus(id: Int, status: Int) {
        if (id == 0) return
        val map = HashMap<String, Any>()
        map["status"] = status
        BaseHttpMethod.getInstance().create(CleanService::class.java)
                .updateStatus(id, map)
                .excute(provider, CommonSubscribe.newInstance<ManagerInfoResponse>(mContext, Consumer { response ->

                    changeSucceed(id)
                    // Unlike the other edits, the status in the response is also pushed to the
                    // view, so the screen shows the value as returned by the server.
                    mView.updateStatus(response.status)

                }))
    }

    fun addRecorder(id: Int, comment: String) {
        if (id == 0) return
        // Blank input, such as three spaces, is rejected before any request is made, yet the text
        // sent below keeps its original surrounding whitespace.
        if (EmptyUtils.isEmpty(comment.trim())) return
        mapOf("comment" to comment).let {
            BaseHttpMethod.getInstance().create(CleanService::class.java)
                    .addComment(id, it)
                    .excute(provider, CommonSubscribe.newInstance<ManagerInfoResponse>(mContext, Consumer {
                        changeSucceed(id)
                    }))
        }
    }

    /**
     * This success hook is shared by every edit method, so changing it changes what each edit
     * refreshes.
     */
    private fun changeSucceed(id: Int) {
        getActionRecorder(id)
    }

    fun getActionRecorder(id: Int) {
        // Without the CLEAN_C permission the history is never requested, so after an edit the
        // view's record list stays as it was; the permission check comes before the id check.
        if (!UserManager.getInstance().hasPermission("CLEAN_C")) {
            return
        }
        if (id == 0) return
        // Uses the newInstanceWithOutProgress factory rather than the newInstance used by the
        // other calls, and passes the ManagerRecorder list straight to the view.
        BaseHttpMethod.getInstance().create(CleanService::class.java)
                .actions(id)
                .excute(provider, CommonSubscribe.newInstanceWithOutProgress<List<ManagerRecorder>>(mContext, Consumer { managerRecorders -> mView.updateRecorders(managerRecorders) }))
    }

}
