/*
 * Picks which listing types the filter view offers, based on server counts, then loads filter
 * popup data and a default city for each type. getHouseCount starts the chain. Its callback calls
 * one view method for the combination of non-zero counts, then sends three independent area
 * requests, one per HouseBizTypeEnum value. Each area response is stored for its type, along with
 * the area chosen as the default city.
 */
package com.brarato.modules.house.service.presenter

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.house.service.api.HouseFilterApi
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.service.entity.response.CityArea
import com.brarato.modules.house.service.presenter.view.HouseFilterView
import com.brarato.service.entity.response.HouseCountResponse
import com.brarato.service.model.BaseHttpMethod

import io.reactivex.functions.Consumer

class HouseFilterPresenter(private val mContext: Context,
                           private val mView: HouseFilterView,
                           provider: LifecycleProvider<*>) : BasePresent<HouseFilterView>(provider) {
    /**
     * 获取房源的数量 - 用于获取在有房源的情况，默认查看的类型
     */
    fun getHouseCount(cityName: String) {
        BaseHttpMethod.getInstance()
            .create(HouseService::class.java).housesCount.excute(provider,
            CommonSubscribe.newInstanceWithOutProgress(mContext, Consumer<HouseCountResponse> { r -> getCountSuccess(r, cityName) }))
    }


    /**
     * Pairs are checked before single types. For example, aptCount=3, roomCount=0 and
     * buildingHouseCount=5 gives showTypeAptBuilding. If all three counts are zero, no show method
     * is called.
     */
    private fun getCountSuccess(houseCountResponse: HouseCountResponse, cityName: String) {
        val aptCount = houseCountResponse.aptCount
        val roomCount = houseCountResponse.roomCount
        val buildingHouseCount = houseCountResponse.buildingHouseCount

        if (aptCount != 0 && roomCount != 0 && buildingHouseCount != 0) {//三个类型都有
            // 显示三个房源类型
            mView.showTypeAll()
        } else if (aptCount != 0 && roomCount != 0) {
            mView.showTypeAptRoom()
        } else if (aptCount != 0 && buildingHouseCount != 0) {
            mView.showTypeAptBuilding()
        } else if (roomCount != 0 && buildingHouseCount != 0) {
            mView.showTypeRoomBuilding()
        } else if (roomCount != 0) {
            mView.showTypeRoom()
        } else if (aptCount != 0) {
            mView.showTypeApt()
        } else if (buildingHouseCount != 0) {
            mView.showTypeBuilding()
        }

        // These calls are made whatever the counts are, even for types with zero listings. Their
        // callbacks may arrive in any order.
        getListPositionByApt(HouseBizTypeEnum.ROOM, cityName)
        getListPositionByApt(HouseBizTypeEnum.HOUSE, cityName)
        getListPositionByApt(HouseBizTypeEnum.BUILDING, cityName)
    }


    /**
     * 获取 `默认城市|||` 网络请求获取 筛选列表弹窗数据
     *
     */
    private fun getListPositionByApt(bizType: HouseBizTypeEnum, cityName: String) {
        // Uses newInstance, unlike the WithOutProgress count request.
        BaseHttpMethod.getInstance().create(HouseFilterApi::class.java)
            .getListPositionByApt(bizType.typeId).excute(provider,
                CommonSubscribe.newInstance(mContext, Consumer<List<CityArea>> { r ->
                    mView.savePopupDataInLocal(r, bizType)
                    // Matches the area name exactly against cityName. If no area matches, the
                    // first area in the list is used instead.
                    val filterList = r.filter { it.name.equals(cityName) }
                    val area = if (filterList.isNotEmpty()) filterList[0] else r.firstOrNull()
                    // An empty list saves no default city, although the empty popup data has
                    // already been saved above.
                    if (area != null) mView.saveDefaultCity(area, bizType)
                }))
    }
}
