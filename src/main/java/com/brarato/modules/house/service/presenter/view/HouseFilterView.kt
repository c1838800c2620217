/*
 * Callbacks through which filter logic hands over city areas and a default city to store for each
 * business type, and chooses which listing layout the view shows.
 */
package com.brarato.modules.house.service.presenter.view

import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.modules.house.service.entity.response.CityArea

interface HouseFilterView {
    fun savePopupDataInLocal(cityAreas: List<CityArea>, bizType: HouseBizTypeEnum)
    fun saveDefaultCity(cityArea: CityArea, bizType: HouseBizTypeEnum)
    fun showTypeRoomBuilding()      //房间列表(楼栋)
    fun showTypeAptRoom()           //房间列表(公寓)
    fun showTypeAll()               //全部房源(整租、合租)
    fun showTypeRoom()              //整租、合租房间
    fun showTypeBuilding()          //整栋
    fun showTypeApt()               //整套
    fun showTypeAptBuilding()       //公寓列表(楼栋)
    /**
     * This is the only member with a default empty body, so implementers may skip it.
     */
    fun loadSuccess() {}            //房源数量加载完成
}
