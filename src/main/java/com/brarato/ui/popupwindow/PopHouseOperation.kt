/*
 * Shows a popup of actions for one house or room entry (add contract, add booking, change house
 * state, share), plus rows for reserved, signing or pending-approval contracts. showPop inflates
 * and displays the window, then initPop binds the views and click handlers and starts one
 * background request for the room's status. That response sets isAllTimeLock, which addContract
 * and addBook check, and appends zero to three clickable rows to llHisContract. Each action
 * dismisses the popup after running, and most open another activity with ids taken from detail.
 */
package com.brarato.ui.popupwindow

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.support.v4.content.ContextCompat
import org.jetbrains.anko.bundleOf
import com.google.gson.Gson
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.eightbitlab.rxbus.Bus
import com.brarato.base.utils.ext.showError
import com.brarato.base.widget.popupwindow.BasePop
import com.brarato.ext.hasPermission
import com.brarato.app.ext.setVisible
import com.brarato.modules.approval.ui.activity.ApprovalInfoActivity
import com.brarato.modules.contract.new_contract.activity.ReserveCreateActivity
import com.brarato.modules.contract.new_contract.model.ContractAction
import com.brarato.modules.contract.ui.activity.detail.UnRentInfoActivity
import com.brarato.modules.filtermenu.data.HouseStateEnum
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.service.entity.HouseActionChangeEvent
import com.brarato.modules.house.service.entity.response.HouseItemRep
import com.brarato.modules.house.service.entity.response.HouseStatusInfoRep
import com.brarato.modules.house.service.module.HouseActionModule
import com.brarato.modules.house.share.ShareModel
import com.brarato.modules.reserve.activity.ReserveDetailActivity
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.widget.CustomHouseListIconItem
import com.brarato.ui.widget.CustomListItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.internals.AnkoInternals

class PopHouseOperation(val detail: HouseItemRep, val position: Int) : BasePop(LifeCycle.stackTop(), R.layout.pop_house_operation) {
    private lateinit var txtHouseName: TextView
    private lateinit var txtCancel: TextView
    private lateinit var itemAddContract: CustomListItem
    private lateinit var itemAddBook: CustomListItem
    private lateinit var itemEditHouseState: CustomListItem
    private lateinit var llHisContract: LinearLayout
    private lateinit var itemShare: CustomListItem
    private lateinit var mViewDivider: View
    /**
     * Lock flag from the status response. It stays null until that response arrives, and the add
     * checks block only on an exact true. Before the response, or when it has no lock data, adding
     * falls through to the permission checks.
     */
    private var isAllTimeLock: Boolean? = null
    /**
     * Parameters for the status call, built on first read inside getHistoryContract. Values may be
     * null because they are copied straight from detail, and signContract checks them again.
     */
    val req: MutableMap<String, Int?> by lazy {
        mutableMapOf(
                "houseId" to detail.houseId,
                "roomId" to detail.roomId,
                "bizType" to detail.bizType)
    }
    /**
     * Bundle holding a SearchHouseResponse copy of detail under the key "searchHouse". A null
     * buildingId becomes 0.
     */
    val data: Bundle by lazy {
        val searchHouse = SearchHouseResponse().apply {
            address1 = detail.address1
            addressFull = detail.addressFull
            buildingId = detail.buildingId ?: 0
            houseId = detail.houseId
            roomId = detail.roomId
            bizType = detail.bizType
        }
        bundleOf("searchHouse" to searchHouse)
    }

    /**
     * Inflates the layout into a focusable window that also closes on an outside touch. The host
     * activity is dimmed to 0.7 while the window is open, and the dismiss listener restores 1.0.
     * initPop runs only after the window is shown and gets the same window, so its handlers can
     * dismiss it.
     */
    override fun showPop(width: Int, height: Int, parent: View,
                         gravity: Int, x: Int, y: Int): PopupWindow {
        val popupView = activity.layoutInflater.inflate(resource, null)
        val popupWindow = PopupWindow(popupView, width, height, true)
        setBackgroundAlpha(0.7f)
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.popwin_anim_style_three
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.setOnDismissListener { setBackgroundAlpha(1.0f) }
        popupWindow.showAtLocation(parent, gravity, x, y)
        initPop(popupView, popupWindow)
        return popupWindow
    }

    override fun initPop(popupView: View, popupWindow: PopupWindow) {
        txtHouseName = popupView.findViewById(R.id.txt_pop_house_name)
        txtHouseName.paint.isFakeBoldText = true
        txtCancel = popupView.findViewById(R.id.tx_pop_cancel)
        llHisContract = popupView.findViewById(R.id.ll_his_contract)
        itemAddContract = popupView.findViewById(R.id.list_add_contract)
        itemAddBook = popupView.findViewById(R.id.list_add_book)
        itemEditHouseState = popupView.findViewById(R.id.list_edit_house_state)
        itemShare = popupView.findViewById(R.id.list_share)
        mViewDivider = popupView.findViewById(R.id.viewDivider)
        itemShare.setVisible("Fangzhuzhu" == "Brarato")
        txtHouseName.text = detail.address2
        // Each item runs its action and then dismisses the popup, whatever the outcome, including
        // when the action only shows an error.
        txtCancel.setOnClickListener { popupWindow.dismiss() }
        itemAddContract.setOnClickListener {
            addContract()
            popupWindow.dismiss()
        }
        itemAddBook.setOnClickListener {
            addBook()
            popupWindow.dismiss()
        }
        itemEditHouseState.setOnClickListener {
            editHouseState(detail)
            popupWindow.dismiss()
        }
        itemShare.setOnClickListener {
            // Share passes the three ids from detail straight to ShareModel.
            ShareModel.getHouseState(detail.bizType, detail.houseId, detail.roomId)
            popupWindow.dismiss()
        }
        // Started last, after all views are bound, because its callback writes into llHisContract
        // and mViewDivider.
        getHistoryContract(popupWindow)
    }

    /**
     * A locked room shows the lock message before any permission check. Only when both checks pass
     * is detail serialized to JSON and handed to ContractAction.create.
     */
    private fun addContract() {
        when {
            isAllTimeLock == true -> showError("锁房中，不可添加合同和预定")
            !ContractPermission.hasCreateTenantPermission() -> showError(R.string.tip_no_add_tenant_contract_permission)
            else -> ContractAction.create(activity, Gson().toJson(detail))
        }
    }

    /**
     * Same lock-then-permission order as addContract, but with the booking permission. On success,
     * the JSON form of detail is passed to ReserveCreateActivity under "data".
     */
    private fun addBook() {
        when {
            isAllTimeLock == true -> showError("锁房中，不可添加合同和预定")
            !ContractPermission.hasBookPermission() -> showError(R.string.tip_no_add_book_contract_permission)
            else -> AnkoInternals.internalStartActivity(activity, ReserveCreateActivity::class.java, arrayOf("data" to Gson().toJson(detail)))
        }
    }

    /**
     * The callback runs once the module's state change completes. It posts HouseActionChangeEvent
     * with this popup's list position, so a listener can refresh that one row.
     */
    private fun editHouseState(detail: HouseItemRep) {
        HouseActionModule().actionChangeProblem(detail.bizType, detail.houseId, detail.roomId) {
            Bus.send(HouseActionChangeEvent(position))
        }
    }


    /**
     * 获取历史合同列表的状态
     */
    private fun getHistoryContract(popupWindow: PopupWindow) {
        // The request runs on the io scheduler, and its result is handled on the main thread,
        // where the rows are added to the views.
        BaseHttpMethod.getInstance()
                .create(HouseService::class.java)
                .getHouseStatusSimpleInfo(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommonSubscribe.newInstance(Consumer<HouseStatusInfoRep> {
                    val lockHouse = it.lockHouse
                    // Written through the outer reference so that later taps on add contract or
                    // add booking see it. A missing lockHouse leaves it null.
                    this@PopHouseOperation.isAllTimeLock = lockHouse?.allTimeLock

                    val reservedInfo = it.reservedInfo

                    // Rows are appended in a fixed order: reserved, then signing, then pending
                    // approval. The reserved row needs only hasReserved and uses contractId as is.
                    // The other two also need a non-null id, so a true flag with a null id adds
                    // nothing.
                    if (reservedInfo != null) {
                        if (reservedInfo.hasReserved)  llHisContract.addView(this.createIconItem(activity, popupWindow, HouseStateEnum.ReservedInfo, reservedInfo.userName, reservedInfo.rentStart, reservedInfo.rentEnd, reservedInfo.contractId))
                    }

                    val confirmInfo = it.confirmInfo
                    if (confirmInfo != null) {
                        if (confirmInfo.hasConfirm) {
                            val onlineContractId = confirmInfo.onlineContractId
                            if (onlineContractId != null) {
                                llHisContract.addView(this.createIconItem(activity, popupWindow, HouseStateEnum.ConfirmInfo, confirmInfo.userName, confirmInfo.rentStart, confirmInfo.rentEnd, onlineContractId))
                            }
                        }
                    }
                    val pendingApproval = it.pendingApproval
                    if (pendingApproval != null) {
                        if (pendingApproval.hasPendingApproval) {
                            val contractReviewId = pendingApproval.contractReviewId
                            if (contractReviewId != null) {
                                llHisContract.addView(this.createIconItem(activity, popupWindow, HouseStateEnum.PendingApproval, pendingApproval.userName, pendingApproval.rentStart, pendingApproval.rentEnd, contractReviewId))
                            }
                        }
                    }
                    // The divider shows only when at least one row was added. For example, a
                    // response where only hasReserved is true yields childCount 1 and a visible
                    // divider.
                    mViewDivider.setVisible(llHisContract.childCount != 0)
                }))
    }
    /**
     * 创建历史合同view
     */
    private fun createIconItem(context: Context, popupWindow: PopupWindow, status: HouseStateEnum, userName: String, rentStart: String, rentEnd: String, contractId: Int): CustomHouseListIconItem {
        val iconItem = CustomHouseListIconItem(activity, null)
        iconItem.txtTitle.text = when (status) {
            HouseStateEnum.ReservedInfo -> "${userName}已预定，点击去签约"
            HouseStateEnum.ConfirmInfo -> "租客签约中"
            HouseStateEnum.PendingApproval -> "合同已录入，点击去审批"
        }
        iconItem.txtSubTitle.text = "$rentStart 至 $rentEnd"
        iconItem.leftIcon.setImageDrawable(ContextCompat.getDrawable(context, when (status) {
            HouseStateEnum.ReservedInfo -> R.drawable.ic_house_tag_08
            HouseStateEnum.ConfirmInfo -> R.drawable.ic_house_tag_06
            HouseStateEnum.PendingApproval -> R.drawable.ic_house_tag_09
        }))
        iconItem.bottomBorder.setVisible(false)
        iconItem.setOnClickListener {
            // contractId means a different id for each status: the reservation's contract id, the
            // online contract id, or the contract review id.
            when (status) {
                HouseStateEnum.ReservedInfo -> bookToTenant(contractId)
                HouseStateEnum.ConfirmInfo -> waitApproval(contractId)
                HouseStateEnum.PendingApproval -> approval(contractId)
            }
            popupWindow.dismiss()
        }
        return iconItem
    }

    /**
     * Either of the two permission codes is enough; the error shows only when both are missing.
     */
    private fun bookToTenant(contractId: Int) {
        when {
            !hasPermission("FMCONINFO_A") && !hasPermission("FMCONINFO_AO") -> showError(R.string.tip_no_sign_permission)
            else -> signContract(contractId)
        }
    }

    private fun signContract(contractId: Int) {
        // Launches only when all three request values are present; otherwise the tap does nothing
        // beyond closing the popup. The reservation screen opens with status 2.
        if (req["houseId"] != null && req["roomId"] != null && req["bizType"] != null) {
            AnkoInternals.internalStartActivity(activity, ReserveDetailActivity::class.java, arrayOf("id" to contractId, "status" to 2))
        }
    }

    private fun waitApproval(contractId: Int) {
        // Opens the contract info screen for the online contract with conType 4.
        activity.startActivity(AnkoInternals.createIntent(activity, UnRentInfoActivity::class.java, arrayOf("contractId" to contractId, "conType" to 4)))
    }

    private fun approval(contractReviewId: Int) {
        // Passes the review id as approvalId with status 1.
        activity.startActivity(AnkoInternals.createIntent(activity, ApprovalInfoActivity::class.java, arrayOf("approvalId" to contractReviewId, "status" to 1)))
    }
}
