/*
 * Declares the Retrofit endpoints for message channels: list, counts per type, detail, marking
 * read, sound settings and push device registration. Each returns an RxJava Observable, so no
 * request is sent until it is subscribed. List and count calls are parsed into response types,
 * while the other calls hand back the raw body.
 */
package com.brarato.modules.message.data.api

import com.brarato.modules.message.data.response.MsgCountResponse
import com.brarato.modules.message.data.response.MsgItemResponse
import com.brarato.modules.message.data.response.MsgSoundStateResponse
import com.brarato.base.response.CommonResponse

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Keeps Kotlin from emitting wildcard generics such as ? extends Object for Map<String, Any>,
 * which Retrofit rejects as parameter types.
 */
@JvmSuppressWildcards
interface MessageApi {

    @GET("mpcs/msg-channel/list")
    fun msgList(@QueryMap map: Map<String, Any>): Observable<CommonResponse<MsgItemResponse>>

    @GET("mpcs/msg-channel/count-list")
    fun msgCount(@QueryMap map: Map<String, Any>): Observable<List<MsgCountResponse>>

    @GET("mpcs/msg-channel/{msgChannelId}")
    fun msgDetail(@Path("msgChannelId") msgChannelId: Int, @QueryMap map: Map<String, Any>): Observable<ResponseBody>

    @PUT("mpcs/msg-channel/read-list")
    fun peachReadMsg(@Body ids: Map<String, Any>): Observable<ResponseBody>

    @PUT("mpcs/msg-channel/read-all")
    fun readAllMsg(@Body req: Map<String, Any>): Observable<ResponseBody>

    @GET("mpcs/msg/sound-state")
    fun getMsgSoundState(): Observable<List<MsgSoundStateResponse>>

    @PUT("mpcs/msg/sound-state")
    fun modifyMsgSoundState(@Body req: Map<String, Any>): Observable<ResponseBody>

    @POST("mpcs/jpush-device")
    fun jPushRegisterId(@Body rgId: Map<String, Any>): Observable<ResponseBody>
}
