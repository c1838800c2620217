/*
 * Drives a house-development detail screen: it loads the record and its follow-up notes, gives up
 * following the record, and adds a follow-up note from a bottom popup. Each request creates
 * HouseDevelopApi from BaseHttpMethod and runs through excute with the lifecycle provider. Results
 * go to the HouseDevelopDetailView callbacks. followUpWindow is shared state: followUp sets it,
 * and both a successful note and the DESTROY event registered in init dismiss it. Loads are
 * skipped without a call to the view when the user lacks the matching permission.
 */
package com.brarato.modules.customer.service.presenter

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.PopupWindow
import android.widget.RelativeLayout

import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.customer.service.api.HouseDevelopApi
import com.brarato.modules.customer.service.presenter.view.HouseDevelopDetailView
import com.brarato.modules.customer.ui.popupwindow.HouseDevelopPopFollowUp
import com.brarato.modules.customer.ui.popupwindow.PopFollowUp
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.FollowUpInfoResponse
import com.brarato.service.entity.response.HouseDevelopInfo
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.utils.ToastUtils

import io.reactivex.functions.Consumer

/**
 * mContext is passed to toasts and subscribers, and followUp casts it to Activity, so it must be
 * an Activity before that method runs.
 */
class HouseDevelopDetailPresenter(private val mContext: Context, private val mView: HouseDevelopDetailView, provider: LifecycleProvider<ActivityEvent>) : BasePresent<HouseDevelopDetailView>(provider) {


    init {
        // Runs in init so the DESTROY subscription already exists when any popup is shown later.
        unBindTimeCount(provider)
    }

    // Dismisses the follow-up popup when the activity is destroyed
    private fun unBindTimeCount(provider: LifecycleProvider<ActivityEvent>) {
        provider.lifecycle().subscribe(Consumer { activityEvent ->
            if (activityEvent == ActivityEvent.DESTROY) {
                // followUpWindow stays null until followUp has run, so the ?. call does nothing in
                // that case.
                followUpWindow?.dismiss()
            }
        })
    }

    fun getHouseDevelopFollows(id: Int) {
        // Without the permission the method returns early and the view keeps whatever list it
        // already shows.
        if (!UserManager.getInstance().hasPermission("HOUSEPOTENTIAL_L"))
            return
        BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java)
                .getHouseDevelopFollows(id)
                .excute(provider, CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer<List<FollowUpInfoResponse>> { mView.showFollows(it) }))

    }

    fun getHouseDevelopInfo(id: Int) {
        // A failed request falls back to showLocalHouseDevelopInfo; without the permission neither
        // view callback is called.
        if (!UserManager.getInstance().hasPermission("HOUSEPOTENTIAL_R"))
            return
        BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java)
                .getHouseDevelopInfo(id)
                .excute(provider, CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer<HouseDevelopInfo> { mView.showHouseDevelopInfo(it) }, Consumer<Throwable> { mView.showLocalHouseDevelopInfo() }))

    }

    fun giveUpFollow(info: HouseDevelopInfo) {
        // Only sourceType 1 is given up with an actionType 5 action on the record id; any other
        // value, e.g. 0, goes through publicToPrivate(info.id). Both branches produce
        // EmptyResponse, so one subscriber handles either.
        val flow = if (info.sourceType != 1)
            BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java)
                    .publicToPrivate(info.id)
        else
            BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java)
                    .action(mutableMapOf(Pair("actionType", 5), Pair("comment", "放弃跟进"), Pair("housePotentialId", info.id)))

        flow.excute(provider,
                CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer<EmptyResponse> { mView.giveUpSucceed() }))

    }

    /**
     * Holds the latest popup from followUp; each call replaces the previous reference.
     */
    var followUpWindow: PopupWindow? = null

    fun followUp(id: Int, main: RelativeLayout) {
        val popFollowUp = object : PopFollowUp.IFollowUp {

            override fun follow(comment: String, type: Int) {
                // An empty note shows a toast and sends nothing, so the popup stays open for
                // another try.
                if (comment.isEmpty()) {
                    ToastUtils.showShort(mContext, "请填写跟进记录")
                    return
                }
                // Posts the note as actionType 6 for this id; on success it closes the popup and
                // reloads the notes, and the reload passes the same permission check.
                BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java)
                        .action(mutableMapOf(Pair("actionType", 6), Pair("comment", comment), Pair("housePotentialId", id)))
                        .excute(provider,
                                CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer<EmptyResponse> {
                                    followUpWindow!!.dismiss()
                                    getHouseDevelopFollows(id)
                                }))

            }
        }
        // The popup is anchored at the bottom of main, and the returned window is kept so it can
        // be dismissed later.
        followUpWindow = PopupWindowManager.getInstance().showPop(HouseDevelopPopFollowUp(mContext as Activity, popFollowUp), R.layout.follow_up_popup_window, -1, -2, main, Gravity.BOTTOM, 0, 0)
    }
}
