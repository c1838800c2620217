/*
 * Shows one customer lead, fetched by the id in the intent, with its follow-up records in a list.
 * From here the user can call the lead, add a follow-up, give it up or take it over, and edit it.
 * Every onResume fetches both the lead and its follow-up list again. showInfo keeps the fetched
 * CustomerInfo in customer, and the call, edit and give-up actions read it, so until the first
 * fetch returns they do nothing or only show a toast. A submitted follow-up closes the pop-up and
 * reloads the list; giving up or taking over posts a CustomerStatusChangeEvent and closes the
 * screen.
 */
package com.brarato.modules.customer.ui.activity

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

import com.eightbitlab.rxbus.Bus
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setNormalColor
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.customer.service.api.CustomerApi
import com.brarato.modules.customer.service.event.CustomerStatusChangeEvent
import com.brarato.modules.customer.ui.adapter.FollowUpListAdapter
import com.brarato.modules.customer.ui.popupwindow.PopFollowUp
import com.brarato.service.entity.response.CustomerInfo
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.FollowUpInfoResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.utils.ToastUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_develop_detail.*

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * Detail of a customer lead (the "customerId" extra): its demands and follow-up records, with
 * calling, writing a follow-up, giving the lead up (or taking a public one over) and editing it.
 */
@RuntimePermissions
class WithLookDetailActivity : BaseActivity() {

    /**
     * Set once from the "customerId" extra (0 if it is missing) and sent as a Long to both the
     * info and the follow-up list requests.
     */
    private var customerId: Int = 0

    /**
     * Null until the first info request succeeds; the edit action, the give-up button and the call
     * action all read it.
     */
    private var customer: CustomerInfo? = null

    /**
     * The follow-up adapter is built over this list, so reloads change its contents in place and
     * never swap in a new list.
     */
    private val follows = mutableListOf<FollowUpInfoResponse>()

    private val followAdapter by lazy { FollowUpListAdapter(R.layout.item_follow_up, follows) }

    /**
     * Holds the last follow-up pop-up shown, so a successful submit and onDestroy can dismiss it.
     */
    private var followUpWindow: PopupWindow? = null

    override fun buildView(): Int = R.layout.activity_develop_detail

    override fun viewDidCreated() {
        customerId = intent.getIntExtra("customerId", 0)
        initTitleBar()
        recycler_follow.layoutManager = LinearLayoutManager(this)
        recycler_follow.adapter = followAdapter
        // onOpenPhoneWithPermissionCheck is generated by PermissionsDispatcher from the
        // annotations below; it runs onOpenPhone once CALL_PHONE is granted.
        img_detail_call.onClick { onOpenPhoneWithPermissionCheck() }
        tv_follow_up.onClick { followUp() }
        // Does nothing until the lead has been loaded.
        tv_give_up.onClick { customer?.let { giveUpFollow(it) } }
    }

    override fun onResume() {
        super.onResume()
        // Also runs on returning from EditCustomerActivity, so an edit shows at once.
        getCustomerInfo()
        getFollows()
    }

    private fun initTitleBar() {
        titleBar.setNormalColor(this)
        titleBar.setTitle("客源详情")
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { onBackPressed() })
                .addAction(object : TitleBar.TextAction("编辑") {
                    override fun performAction(view: View) {
                        customer?.let {
                            startActivity(Intent(this@WithLookDetailActivity, EditCustomerActivity::class.java)
                                    .putExtra("customer", it))
                        }
                    }
                })
    }

    private fun getCustomerInfo() {
        BaseHttpMethod.getInstance().create(CustomerApi::class.java)
                .info(customerId.toLong())
                .excute(this, CommonSubscribe.newInstanceWithOutProgress(this, Consumer<CustomerInfo> { showInfo(it) }))
    }

    private fun getFollows() {
        BaseHttpMethod.getInstance().create(CustomerApi::class.java)
                .followList(customerId.toLong())
                .excute(this, CommonSubscribe.newInstanceWithOutProgress(this, Consumer<List<FollowUpInfoResponse>> {
                    // Clearing before adding makes a reload replace the list rather than append to
                    // it; an empty response leaves the list empty.
                    follows.clear()
                    follows.addAll(it)
                    followAdapter.notifyDataSetChanged()
                }))
    }

    private fun showInfo(info: CustomerInfo) {
        customer = info
        // An empty name is shown as the placeholder 姓名未填.
        tv_detail_name.text = if (info.fullName.isEmpty()) "姓名未填" else info.fullName
        tv_detail_phone.text = info.mobilePhone
        // Codes 1 to 4 each map to a label; any other value, for example 0, shows 未知.
        tv_detail_status.text = when (info.demandState) {
            1 -> "正常"
            2 -> "急求"
            3 -> "暂缓"
            4 -> "无效"
            else -> "未知"
        }
        // recourceType 1 is a private customer, 2 a public one.
        tv_give_up.text = if (info.recourceType == 1) "放弃跟进" else "转为私客"
        // A price of 0 counts as unset: a start of 0F and an end of 3000F show as "租金：¥未填-3000.0".
        val start = if (info.demandStartPrice != 0F) info.demandStartPrice.toString() else "未填"
        val end = if (info.demandEndPrice != 0F) info.demandEndPrice.toString() else "未填"
        tv_detail_info.text = listOf(
                "租金：¥$start-$end",
                "商圈：${if (info.demandDistrict.isNullOrEmpty()) "未填" else info.demandDistrict}",
                "入住时间：${if (info.rentStart.isNullOrEmpty()) "未填" else info.rentStart}",
                "租期：${info.demandMonth}个月",
                "跟进人：${info.lastTrackUserName}"
        ).joinToString("\n")
    }

    private fun followUp() {
        val popFollowUp = object : PopFollowUp.IFollowUp {
            override fun follow(comment: String, type: Int) {
                // An empty comment only shows a toast; no request is sent.
                if (comment.isEmpty()) {
                    ToastUtils.showShort(this@WithLookDetailActivity, "请填写跟进记录")
                    return
                }
                BaseHttpMethod.getInstance().create(CustomerApi::class.java)
                        .action(mutableMapOf(Pair("actionType", type), Pair("comment", comment), Pair("tfpId", customerId)))
                        .excute(this@WithLookDetailActivity, CommonSubscribe.newInstanceWithOutProgress(this@WithLookDetailActivity, Consumer<EmptyResponse> {
                            followUpWindow?.dismiss()
                            getFollows()
                        }))
            }
        }
        // The window is anchored at the bottom of the root view main; it is kept in followUpWindow
        // so the success callback can close it.
        followUpWindow = PopupWindowManager.getInstance().showPop(PopFollowUp(this, popFollowUp), R.layout.follow_up_popup_window, -1, -2, main, Gravity.BOTTOM, 0, 0)
    }

    private fun giveUpFollow(info: CustomerInfo) {
        val api = BaseHttpMethod.getInstance().create(CustomerApi::class.java)
        // A private customer is given up with actionType 5; a public one is taken over.
        val flow = if (info.recourceType != 1)
            api.publicToPrivate(info.id.toLong())
        else
            api.action(mutableMapOf(Pair("actionType", 5), Pair("comment", "放弃跟进"), Pair("tfpId", info.id)))
        // Unlike the other requests here this one uses newInstance rather than the
        // without-progress variant; on success the event lets other screens refresh, and this one
        // closes.
        flow.excute(this, CommonSubscribe.newInstance(this, Consumer<EmptyResponse> {
            Bus.send(CustomerStatusChangeEvent())
            finish()
        }))
    }

    @NeedsPermission(android.Manifest.permission.CALL_PHONE)
    fun onOpenPhone() {
        // Read from the loaded lead, so the phone number is null until the info request has
        // returned.
        val phone = customer?.mobilePhone
        if (phone.isNullOrEmpty()) {
            ToastUtils.showShort(this, getString(R.string.mobile_phone_is_null))
        } else {
            // ACTION_CALL dials at once without showing the dialer first, which is why CALL_PHONE
            // must be granted.
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the generated PermissionsDispatcher helper, which calls onOpenPhone
        // if the permission was granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here so the pop-up does not stay open after the activity is gone.
        followUpWindow?.dismiss()
    }
}
