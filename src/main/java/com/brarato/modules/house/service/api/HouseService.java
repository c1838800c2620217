/*
 * Declares the house, room, building, rent-price and house-status endpoints as a Retrofit
 * interface. Each method becomes one HTTP request: @Path arguments fill the path placeholders,
 * @Query values or a @QueryMap form the query string, and a @Body map is serialized by the
 * converter that the Retrofit instance was built with. Every call returns an RxJava Observable, so
 * nothing is sent until the caller subscribes. Maps are passed through as they are, so the keys a
 * caller puts in a map become the query parameter or body field names.
 */
package com.brarato.modules.house.service.api;

import com.brarato.base.response.CommonResponse;
import com.brarato.modules.house.service.entity.response.HouseDetailResponse;
import com.brarato.modules.house.service.entity.response.HouseGroupCountRep;
import com.brarato.modules.house.service.entity.response.HouseItemRep;
import com.brarato.modules.house.service.entity.response.HouseStatusInfoRep;
import com.brarato.service.entity.response.CreateBuildingResponse;
import com.brarato.service.entity.response.CreateHouseResponse;
import com.brarato.service.entity.response.EmptyResponse;
import com.brarato.service.entity.response.HouseCountResponse;
import com.brarato.service.entity.response.Image;
import com.brarato.service.entity.response.RentPriceResponse;
import com.brarato.service.entity.response.SearchHouseResponse;
import com.brarato.service.entity.response.UpdateRoomResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface HouseService {

    //获取房间信息
    @GET("houses/{houseId}/rooms/{roomId}")
    Observable<HouseDetailResponse> getRoomDetail(@Path("houseId") long houseId, @Path("roomId") long id, @QueryMap Map<String, Object> options);

    //获取房源信息
    @GET("houses/{houseId}")
    Observable<HouseDetailResponse> getHouseDetail(@Path("houseId") long houseId, @QueryMap Map<String, Object> options);

    //获取房源数量
    @GET("users/houses_count?type=0")
    Observable<HouseCountResponse> getHousesCount();

    //创建房源
    @POST("houses")
    Observable<CreateHouseResponse> create(@Body Map<String, Object> options);

    /*******************************公寓楼相关**********************************/

    //创建楼栋
    @POST("buildings")
    Observable<CreateBuildingResponse> createBuilding(@Body Map<String, Object> options);


    /********************************************************************************************************
     *
     *                                     common
     *
     *********************************************************************************************************/


    //更新房源信息
    @PUT("houses/{id}")
    Observable<EmptyResponse> updateHouse(@Path("id") long houseId, @Body Map<String, Object> params);

    //获取房间照片
    @GET("rooms/{roomId}/images")
    Observable<CommonResponse<Image>> getRoomImages(@Path("roomId") long roomId, @QueryMap Map<String, Object> options);

    //获取房源照片
    @GET("houses/{houseId}/images")
    Observable<CommonResponse<Image>> getHouseImages(@Path("houseId") long houseId, @QueryMap Map<String, Object> options);

    //更新房间信息
    @PUT("rooms/{roomId}/simple")
    Observable<UpdateRoomResponse> updateRoom(@Path("roomId") long roomId, @Body Map<String, Object> options);

    //删除房源
    @DELETE("houses/{houseId}")
    Observable<EmptyResponse> deleteHouse(@Path("houseId") long houseId);

    //删除房间
    @DELETE("rooms/{roomId}")
    Observable<EmptyResponse> deleteRoom(@Path("roomId") long roomId);

    //搜索房源
    @GET("users/0/auto_houselist")
    Observable<CommonResponse<SearchHouseResponse>> search(@Query("searchType") Integer searchType, @Query("searchKey") String key);

    /**
     * 通过合同来搜索房源
     *
     * @param type billType
     * @param key  searchKey
     * @return CommonResponse<SearchHouseResponse>
     */
    @GET("users/0/auto_contractlist")
    Observable<CommonResponse<SearchHouseResponse>> searcByBillType(@Query("billType") Integer type, @Query("searchKey") String key);

    /**
     * 通过搜索查询租金
     */
    @GET("rent-prices")
    Observable<RentPriceResponse> getRentPrice(@QueryMap Map<String, Object> options);

    /**
     * 更新租金
     */
    @POST("rent-prices")
    Observable<RentPriceResponse> updateRentPrice(@Body Map<String, Object> options);

    /**
     * 房间状态变更（锁定/维修），body: actionFlag, actionType 及表单值
     */
    @PUT("rooms/{roomId}/action")
    Observable<HouseStatusInfoRep> actionChangeRoom(@Path("roomId") int roomId, @Body Map<String, Object> params);

    /**
     * 房源状态变更（锁定/维修），body: actionFlag, actionType 及表单值
     */
    @PUT("houses/{houseId}/action")
    Observable<HouseStatusInfoRep> actionChangeHouse(@Path("houseId") int houseId, @Body Map<String, Object> params);

    /**
     * 房源列表（按小区分组显示），查询条件同筛选菜单
     */
    @GET("houses/app-list")
    Observable<CommonResponse<HouseItemRep>> getHouseList(@QueryMap Map<String, Object> map);

    /**
     * 房源列表的小区分组统计
     */
    @GET("houses/app-GroupEstateData")
    Observable<CommonResponse<HouseGroupCountRep>> getHouseListGroupCount(@QueryMap Map<String, Object> map);

    /**
     * 房源状态详情（欠款、逾期、预定等标记）
     */
    @GET("house-status/{houseStatusId}")
    Observable<HouseStatusInfoRep> getHouseStatusInfo(@Path("houseStatusId") int houseStatusId);

    /**
     * 房源状态简要信息（按 houseId、roomId、bizType 查询）
     */
    @GET("house-status/simple-info")
    Observable<HouseStatusInfoRep> getHouseStatusSimpleInfo(@QueryMap Map<String, Integer> map);
}
