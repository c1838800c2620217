/*
 * Loads and edits one listing through HouseDetailApi, using the bizType, houseId and roomId held
 * in the companion object, so those must hold the listing's values before any call. getData makes
 * two blocking requests on a worker thread. It fetches the detail first because the building-style
 * request needs that detail's buildingId. It then caches the basic info in addressInfo and hands
 * both results to the listener on the main thread. isPublished and getParams read that cache,
 * while the edit and delete calls pick room or house endpoints by bizType.
 */
package com.brarato.modules.house.detail.model

import android.os.Handler
import android.os.Looper
import com.brarato.base.net.Net
import com.brarato.base.net.doExecute
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.net.mainThread
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.house.detail.api.HouseDetailApi
import com.brarato.modules.house.detail.bean.AddressInfo
import com.brarato.modules.house.detail.bean.DetailResponse
import com.brarato.modules.house.service.entity.response.HouseTypeResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.ui.widget.filterBranch.DepartmentBean
import okhttp3.ResponseBody
import java.io.IOException
import kotlin.concurrent.thread

class HouseModel {
    private val api = Net.retrofit.create(HouseDetailApi::class.java)

    var addressInfo: AddressInfo? = null

    data class DetailData(
        val detail: DetailResponse?,
        val houseStyles: List<HouseTypeResponse>?
    )

    fun getData(listener: (data: DetailData) -> Unit) {
        thread {
            val detail = getDetail()
            // The style request is sent only for building rent; otherwise the style list stays
            // null.
            val styleList = getBuildingStyle(detail?.houseBasicInfo?.buildingId)
            // Set on the worker thread before the listener is posted, so the listener already sees
            // it.
            addressInfo = detail?.houseBasicInfo
            val styleData = DetailData(detail, styleList)
            mainThread { listener(styleData) }
        }
    }

    fun isPublished(): Boolean {
        // Needs isListed exactly 1; a null cache, before getData or after a missing detail, gives
        // false.
        return addressInfo != null && addressInfo?.isListed == 1
    }

    private fun getDetail(): DetailResponse? {
        return api.getDetail(bizType, roomId, houseId).doExecute()
    }

    private fun getBuildingStyle(bid: Int?): List<HouseTypeResponse>? {
        return if (isBuildingRent())
            // A missing buildingId is sent as 0.
            api.getBuildingStyle(bid ?: 0).doExecute()
        else
            null
    }

    /**
     * 房源装修
     */
    fun editStatus(status: Int, callback: NetCallback<ResponseBody>) {
        val body = mapOf("decorate" to status)
        // Only room rent decorates by roomId; every other type decorates by houseId.
        if (isRoomRent()) {
            api.decorateRoom(roomId, body).enqueue(callback)
        } else {
            api.decorateHouse(houseId, body).enqueue(callback)
        }
    }

    /**
     * 编辑房源风格
     */
    fun editHouseStyle(styleId: Int, callback: NetCallback<ResponseBody>) {
        api.putHouseStyle(houseId, styleId).enqueue(callback)
    }

    fun editDepartment(result: DepartmentBean?, callback: (Boolean) -> Unit) {
        val map = mutableMapOf<String, Any>()
        map["houseId"] = houseId
        // An id starting with "U" marks a person. The person's router drops the last dash segment,
        // so "1-5-23" becomes "1-5".
        if (result != null && result.id?.startsWith("U") == true) { //选中的是负责人
            map["liableUserId"] = result.originId
            map["departmentId"] = 0
            map["departmentRouter"] = result.reserve1.substring(0, result.reserve1.lastIndexOf("-"))
        } else {
            map["liableUserId"] = 0
            map["departmentId"] = result?.originId ?: 0
            // A null result sends 0 for every field.
            map["departmentRouter"] = result?.reserve1 ?: 0
        }
        thread {
            // An IOException or a non-2xx response both yield false.
            val success = try {
                api.department(map).execute().isSuccessful
            } catch (e: IOException) {
                false
            }
            // Posting to the main looper runs the callback on the UI thread.
            Handler(Looper.getMainLooper()).post { callback.invoke(success) }
        }
    }

    /**
     * 编辑房源管家
     */
    fun editHouseManager(lendHouseUserId: Int, callback: NetCallback<ResponseBody>) {
        val map = mutableMapOf<String, Int>("houseId" to houseId, "lendHouseUserId" to lendHouseUserId)
        api.houseLender(map).enqueue(callback)
    }

    /**
     * 删除房源
     */
    fun deleteRoom(callback: NetCallback<Void>) {
        // Building rent deletes the whole house by houseId; other types delete the room by roomId.
        if (isBuildingRent())
            api.deleteHouse(houseId).enqueue(callback)
        else
            api.deleteRoom(roomId).enqueue(callback)
    }

    /**
     * 删除套房
     */
    fun deleteSuit(callback: NetCallback<Void>) {
        api.deleteHouse(houseId).enqueue(callback)
    }

    fun getParams(): SearchHouseResponse {
        return SearchHouseResponse().apply {
            // Before getData finishes, addressFull is null and buildingId is 0.
            addressFull = addressInfo?.addressFull
            buildingId = addressInfo?.buildingId ?: 0
            houseId = HouseModel.houseId
            roomId = HouseModel.roomId
            bizType = HouseModel.bizType
        }
    }

    companion object {
        /**
         * Companion fields are shared by every HouseModel instance.
         */
        var bizType: Int = 0
        var houseId: Int = 0
        var roomId: Int = 0

        fun isRoomRent(): Boolean = bizType == HouseBizTypeEnum.ROOM.typeId

        fun isHouseRent(): Boolean = bizType == HouseBizTypeEnum.HOUSE.typeId

        fun isBuildingRent(): Boolean = bizType == HouseBizTypeEnum.BUILDING.typeId

    }
}
