/*
 * Offers status actions for a house or room and sends the chosen change to the server.
 * actionChangeProblem shows a three-option bottom sheet. Its first option sends a change right
 * away, and the other two open HouseActionChangeActivity with type 3 or 2. actionChangeNoProblem
 * shows a confirmation dialog, and on confirm it sends a change with actionFlag 0. Both paths
 * reach fetchActionChange, which calls the listener only after a successful response. Each dialog
 * and activity uses LifeCycle.stackTop() cast to Context, so the top of that stack must be a
 * Context when these run.
 */
package com.brarato.modules.house.service.module

import android.content.Context
import android.view.Gravity
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.base.net.Net
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.utils.DateConvertUtils
import com.brarato.base.utils.RxJavaUtils
import com.brarato.base.utils.ext.dp2px
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.service.entity.response.HouseStatusInfoRep
import com.brarato.modules.house.ui.activity.HouseActionChangeActivity
import com.brarato.service.entity.bean.BottomSheetBean
import com.brarato.ui.widget.BottomSheetDialog
import io.reactivex.functions.Consumer

class HouseActionModule {

    /**
     * onSetDirtyListener is only passed on for option 0, so it runs after that request succeeds
     * and never for the options that open the activity.
     */
    fun actionChangeProblem(bizType: Int, houseId: Int, roomId: Int, onSetDirtyListener: () -> Unit) {
        val data = arrayListOf(
                BottomSheetBean(0, "置为脏房", R.color.fontDark),
                BottomSheetBean(1, "置为维修", R.color.fontDark),
                BottomSheetBean(2, "锁房", R.color.fontDark)
        )
        // The index i matches the ids and the order of the entries in data.
        BottomSheetDialog(LifeCycle.stackTop() as Context, data, null) { _, i ->
            when (i) {
                0 -> {//置为脏房
                    fetchActionChange(bizType, houseId, roomId, 1, 1, onSetDirtyListener)
                }
                1 -> {//置为维修
                    HouseActionChangeActivity.actionStart(LifeCycle.stackTop() as Context, 3, bizType, houseId, roomId)
                }
                2 -> {//锁房
                    HouseActionChangeActivity.actionStart(LifeCycle.stackTop() as Context, 2, bizType, houseId, roomId)
                }
            }
        }.show()
    }

    /**
     * actionType 1 gives a short confirmation with no details, 3 shows the repair period and
     * reason, and any other value shows the lock details.
     */
    fun actionChangeNoProblem(
            statusInfoRep: HouseStatusInfoRep,
            bizType: Int,
            houseId: Int,
            roomId: Int,
            actionType: Int,
            onListener: () -> Unit
    ) {
        val title: String = if (actionType == 3) "确认完成维修?" else "确认解锁?"
        // A missing timestamp is passed as 0, and a null formatted date or reason is printed as an
        // empty string.
        val message = if (actionType == 3) {
            "维修时间：${DateConvertUtils.timeStampToDate(statusInfoRep.repairingHouse?.repairStartTime ?: 0, "yyyy-MM-dd")
                    ?: ""}至${DateConvertUtils.timeStampToDate(statusInfoRep.repairingHouse?.repairEndTime
                            ?: 0, "yyyy-MM-dd") ?: ""}\n维修原因：${statusInfoRep.repairingHouse?.repairReason
                    ?: ""}"
        } else {
            // When the lock covers all time, the text has no date range, and only the lock reason
            // is read from the record.
            if (statusInfoRep.lockHouse != null && statusInfoRep.lockHouse!!.allTimeLock)
                "锁房时间：全时段\n锁房原因：${statusInfoRep.lockHouse?.lockReason ?: ""}"
            else
                "锁房时间：${DateConvertUtils.timeStampToDate(statusInfoRep.lockHouse?.lockStartTime
                        ?: 0, "yyyy-MM-dd")
                        ?: ""}至${DateConvertUtils.timeStampToDate(statusInfoRep.lockHouse?.lockEndTime
                        ?: 0, "yyyy-MM-dd") ?: ""}\n锁房原因：${statusInfoRep.lockHouse?.lockReason
                        ?: ""}"
        }
        if (actionType == 1) {
            TipDialog()
                    .positiveTxt("确认")
                    .show("确认置为净房?") {
                        fetchActionChange(bizType, houseId, roomId, 0, actionType, onListener)
                    }
        } else {
            TipDialog()
                    .positiveTxt("确认")
                    .show(title, message, Gravity.START, dp2px(5f)) {
                        fetchActionChange(bizType, houseId, roomId, 0, actionType, onListener)
                    }
        }
    }

    /**
     * actionFlag and actionType are sent together as form fields, so callers must pass both.
     */
    private fun fetchActionChange(
            bizType: Int,
            houseId: Int,
            roomId: Int,
            actionFlag: Int,
            actionType: Int,
            onListener: () -> Unit
    ) {
        val forms = mutableMapOf<String, Any>("actionFlag" to actionFlag, "actionType" to actionType)
        (if (bizType == 2) {//分租/合租
            // Only bizType 2 uses the room endpoint keyed by roomId.
            Net.retrofitRx.create(HouseService::class.java).actionChangeRoom(roomId, forms)
        } else {//整租
            // Any other bizType uses the house endpoint keyed by houseId, and roomId is not sent.
            Net.retrofitRx.create(HouseService::class.java).actionChangeHouse(houseId, forms)
        })
            .compose(RxJavaUtils.observableToMain())
            .subscribe(CommonSubscribe.newInstance(Consumer<HouseStatusInfoRep> {
                "设置成功".showMsg()
                // This runs only in the success consumer, after the success message is shown.
                onListener()
            }))
    }
}
