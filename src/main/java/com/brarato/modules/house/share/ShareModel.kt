/*
 * Decides, for one listing, whether to prompt the user to finish its details, offer to put it on
 * sale, or open the share screen. getHouseState forwards to getHouseShareInfo, which queries the
 * share-info endpoint bound to the activity at the top of the stack. The response then leads down
 * one of three paths. completeInfoDialog can jump to the detail screen. noPublishDialog can
 * trigger toPublish's batch update. toShare starts the share screen with the response passed as
 * JSON.
 */
package com.brarato.modules.house.share

import android.app.Activity

import com.google.gson.Gson
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.net.Net
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.LogUtil
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.ext.extIOSDialog
import com.brarato.modules.house.detail.activity.HouseDetailActivity
import com.brarato.modules.house.share.service.api.HouseShareApi
import com.brarato.modules.house.share.service.entity.HouseShareInfoResponse
import com.brarato.modules.house.share.ui.activity.ShareHouseActivity
import com.brarato.modules.promotion.data.HouseReq
import com.brarato.modules.promotion.data.api.PromotionOnlineOfflineApi

import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

import org.jetbrains.anko.startActivity

object ShareModel {

    var shareImageUrl: String? = null

    fun getHouseState(bizType: Int, houseId: Int, roomId: Int, publishType: Int = 70) {

        LogUtil.e("wsl", "publishType: $publishType")
        getHouseShareInfo(bizType, houseId, roomId, publishType)

    }

    private fun getHouseShareInfo(bizType: Int, houseId: Int, roomId: Int, publishType: Int) {

        // The request is sent only when the top activity is a BaseActivity, because execute binds
        // to it. Otherwise the call does nothing and shows no message.
        LifeCycle.stackTop().also { activity ->
            if (activity is BaseActivity) {

                BaseHttpMethod.getInstance().create(HouseShareApi::class.java)
                    .houseShareInfo(houseId, roomId, publishType)
                    .execute(activity, CommonSubscribe.newInstance(Consumer<HouseShareInfoResponse> {
                        val houseInfo = it.data

                        val state = if (publishType == 70) houseInfo.tappState else houseInfo.tappAgentState

                        //未完善-提示完善
                        if (houseInfo.completedItem != 15) {
                            // The completeness check requires completedItem to equal 15 exactly.
                            // Any other value shows the server-supplied uncompletedItem text,
                            // whatever the publish state.
                            completeInfoDialog(activity, houseInfo.uncompletedItem, bizType, houseId, roomId)
                        } else {

                            // A null state, 2 or 3 all lead to the publish prompt. For example, a
                            // state of 1 goes straight to sharing.
                            if (state == null || state == 2 || state == 3) {
                                noPublishDialog(activity, bizType, houseId, roomId, publishType)
                            } else {
                                toShare(activity, it, bizType, houseId, roomId, publishType)
                            }
                        }

                    }))
            }
        }

    }

    private fun completeInfoDialog(activity: Activity, info: String?, bizType: Int, houseId: Int, roomId: Int) {

        // Confirm dismisses the dialog and then opens the detail screen with the same ids. Cancel
        // only dismisses.
        activity.extIOSDialog(null, info, "去完善", "取消", {

            it.dismiss()
            jumpToHouseDetail(activity, bizType, houseId, roomId)

        }, { it.dismiss() })
    }

    private fun noPublishDialog(activity: Activity, bizType: Int, houseId: Int, roomId: Int, publishType: Int) {

        activity.extIOSDialog(null, activity.getString(R.string.tip_no_publish), "立即上架", "取消", {
            it.dismiss()
            toPublish(activity,bizType, houseId,roomId,publishType)
        }, { it.dismiss() })
    }

    private fun toShare(activity: Activity, houseShareInfoResponse: HouseShareInfoResponse, bizType: Int, houseId: Int, roomId: Int, publishType: Int) {

        // The whole response is serialized with Gson under "houseShareInfo", so the receiving
        // screen has to parse that string back into a matching type.
        activity.startActivity<ShareHouseActivity>("houseShareInfo" to Gson().toJson(houseShareInfoResponse),
            "bizType" to bizType,
            "houseId" to houseId,
            "roomId" to roomId,
            "publishType" to publishType
        )
    }

    private fun jumpToHouseDetail(activity: Activity, bizType: Int, houseId: Int, roomId: Int) {

        activity.startActivity<HouseDetailActivity>(
            "bizType" to bizType, "houseId" to houseId,
            "roomId" to roomId)
    }

    private fun toPublish(activity: Activity?, bizType: Int, houseId: Int, roomId: Int, publishType: Int) {

        // The body lists a single publish type and a single room. It reuses the ids from the share
        // flow and sets isListed to 1.
        val map = mutableMapOf<String, Any>()
        map["isListed"] = 1
        map["publishTypes"] = arrayOf(publishType)
        map["roomBasicInfos"] = arrayOf(HouseReq(bizType, houseId, roomId))

        Net.retrofitRx.create(PromotionOnlineOfflineApi::class.java).batchUpdate(map)
            .execute(activity as BaseActivity,CommonSubscribe.newInstance(Consumer<ResponseBody> {
              // Only the success path gives feedback here, as a fixed toast.
              showMsg("操作成功，房源正在处理")
            }))
    }
}
