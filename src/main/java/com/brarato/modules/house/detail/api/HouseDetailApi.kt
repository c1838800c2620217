/*
 * Declares the Retrofit endpoints for reading and editing a house and its rooms: detail fetch,
 * style, address, images, price, decoration, deletion and assignment updates. Each method only
 * builds a Call; nothing is sent until the caller executes or enqueues it. Endpoints returning
 * Call<Void> ignore the response body, while those returning ResponseBody hand back the raw body
 * unparsed.
 */
package com.brarato.modules.house.detail.api

import com.brarato.modules.house.detail.bean.AddressInfo
import com.brarato.modules.house.detail.bean.DetailResponse
import com.brarato.modules.house.detail.bean.HouseInfo
import com.brarato.modules.house.detail.bean.ImageParams
import com.brarato.modules.house.detail.bean.PriceInfo
import com.brarato.modules.house.detail.bean.RoomInfo
import com.brarato.modules.house.service.entity.response.HouseTypeResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface HouseDetailApi {

    //房源枚举
    @GET("buildings/{buildingId}/house_style")
    fun getBuildingStyle(@Path("buildingId") id: Int): Call<List<HouseTypeResponse>>

    /**
     * The three ids are added as query parameters in declared order; for example, status 1, room 5
     * and house 9 give ?bizStatus=1&roomId=5&houseId=9.
     */
    @GET("houses/house-details-info")
    fun getDetail(@Query("bizStatus") status: Int, @Query("roomId") roomId: Int, @Query("houseId") houseId: Int): Call<DetailResponse>

    /**
     * This request is form-encoded: houseId is placed into the path, and styleId is sent as a form
     * field rather than as JSON.
     */
    @FormUrlEncoded
    @POST("houses/edit-house-style/{houseId}")
    fun putHouseStyle(@Path("houseId") houseId: Int, @Field("styleId") styleId: Int): Call<ResponseBody>

    @POST("houses/change-house-address")
    fun putAddress(@Body houseAddressInfo: AddressInfo): Call<Void>

    @PUT("houses/edit-images")
    fun putImages(@Body images: ImageParams): Call<Void>

    @POST("houses/edit-house/{houseId}")
    fun putHouse(@Path("houseId") id: Int, @Body body: HouseInfo): Call<Void>

    @PUT("rooms/{roomId}/action-decorate")
    fun decorateRoom(@Path("roomId") id: Int, @Body prams: Map<String, @JvmSuppressWildcards Int>): Call<ResponseBody>

    @PUT("houses/{houseId}/action-decorate")
    fun decorateHouse(@Path("houseId") id: Int, @Body prams: Map<String, @JvmSuppressWildcards Int>): Call<ResponseBody>

    @DELETE("rooms/{roomId}")
    fun deleteRoom(@Path("roomId") id: Int): Call<Void>

    @DELETE("houses/{houseId}")
    fun deleteHouse(@Path("houseId") id: Int): Call<Void>

    @PUT("houses/edit-room")
    fun putRoom(@Body body: RoomInfo): Call<Void>

    @POST("houses/edit-house-rent-price")
    fun putPrice(@Body price: PriceInfo): Call<Void>

    /**
     * Each map entry becomes a separate form field, and its value is converted to a string.
     */
    @FormUrlEncoded
    @POST("houses/edit-houseResource/{houseId}")
    fun putTenantRes(@Path("houseId") id: Int, @FieldMap params: Map<String, @JvmSuppressWildcards Any>): Call<Void>

    @POST("houses/edit-house-department")
    fun department(@Body params: Map<String, @JvmSuppressWildcards Any>): Call<ResponseBody>

    @POST("houses/edit-house-lend-user")
    fun houseLender(@Body params: Map<String, Int>): Call<ResponseBody>

}
