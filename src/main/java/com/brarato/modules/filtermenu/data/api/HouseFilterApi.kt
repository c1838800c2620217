/*
 * Retrofit interfaces with RxJava Observables that load filter data: an area tree, a building's
 * house styles, and its floors.
 */
package com.brarato.modules.filtermenu.data.api

import com.brarato.modules.filtermenu.data.bean.CityArea
import com.brarato.base.response.CommonResponse
import com.brarato.service.entity.response.FilterHouseFloor
import com.brarato.service.entity.response.FilterHouseType

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface HouseFilterApi {
    /**
     * Retrofit omits a null query value, so a null bizType sends no houseBizType parameter.
     */
    @GET("users/position/list_position_by_apt")
    fun getListPositionByApt(@Query("houseBizType") bizType: Int?): Observable<List<CityArea>>

    @GET("buildings/{buildingId}/house_style")
    fun getBuildingHouseStyle(@Path("buildingId") buildingId: Int): Observable<List<FilterHouseType>>

    /**
     * Unlike the other two calls, this one wraps its result in CommonResponse.
     */
    @GET("floors")
    fun getFloors(@Query("buildingId") buildingId: Int): Observable<CommonResponse<FilterHouseFloor>>
}
