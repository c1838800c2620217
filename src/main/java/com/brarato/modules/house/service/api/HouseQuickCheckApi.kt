package com.brarato.modules.house.service.api

import com.brarato.modules.house.service.entity.response.HouseGroupCountRep
import com.brarato.modules.house.service.entity.response.HouseItemRep
import com.brarato.base.response.CommonResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Description : 房屋信息-快捷查房
 */
@JvmSuppressWildcards
interface HouseQuickCheckApi {

    /**
     * 快捷查房-获取分组统计数据
     *
     * @param map 查询条件
     */
    @GET("vacantRoom/app-GroupEstateData")
    fun getVacantRoomGroupCount(@QueryMap map: Map<String, Any>): Observable<CommonResponse<HouseGroupCountRep>>

    /**
     * 快捷查房-获取空房列表
     *
     * @param map 查询条件
     */
    @GET("vacantRoom/app-quickSearch")
    fun getVacantRoomList(@QueryMap map: Map<String, Any>): Observable<CommonResponse<HouseItemRep>>
}
