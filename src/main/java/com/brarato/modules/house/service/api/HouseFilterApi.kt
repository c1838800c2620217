/*
 * Retrofit endpoints for the house filters, each returning an RxJava Observable. One lists city
 * areas by business type. One lists a building's house styles, with the building id in the path.
 * One lists its floors inside a CommonResponse wrapper.
 */
package com.brarato.modules.house.service.api

import com.brarato.base.response.CommonResponse
import com.brarato.modules.house.service.entity.response.CityArea
import com.brarato.modules.house.service.entity.response.HouseFloor
import com.brarato.modules.house.service.entity.response.HouseTypeResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * A null bizType makes Retrofit leave the houseBizType query parameter out.
 */
interface HouseFilterApi {

    /**
     * 获取区域信息 适用于公寓
     */
    @GET("users/position/list_position_by_apt")
    fun getListPositionByApt(
        @Query("houseBizType") bizType: Int?)
            : Observable<List<CityArea>>

    /**
     * 根据楼盘id获取楼盘房屋类型
     */
    @GET("buildings/{buildingId}/house_style")
    fun getBuildingHouseStyle(@Path("buildingId") buildingId: Int)
            : Observable<List<HouseTypeResponse>>

    /**
     * 根据楼盘id获取楼层
     */
    @GET("floors")
    fun getFloors(@Query("buildingId") buildingId: Int)
            : Observable<CommonResponse<HouseFloor>>
}
