package com.brarato.modules.message.service.api

import com.brarato.base.response.CommonResponse
import com.brarato.modules.message.service.entity.MsgCountResponse
import com.brarato.modules.message.service.entity.MsgItemResponse

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Retrofit interface; paths are relative to the client's base URL. msgList wraps its result in
 * CommonResponse while msgCount reads a bare list, so their converters expect different JSON
 * shapes. Read and register calls return raw ResponseBody, leaving parsing to callers.
 */
@JvmSuppressWildcards
interface MessageService {

    /**
     * 查看系统消息动态
     */
    @GET("mpcs/msg-channel/{msgChannelId}")
    fun msgDetail(@Path("msgChannelId") msgChannelId: Int, @QueryMap msgParam: Map<String, Any>): Observable<ResponseBody>

    /**
     * 查看系统消息类型列表
     */
    @GET("mpcs/msg-channel/list")
    fun msgList(@QueryMap msgParam: Map<String, Any>): Observable<CommonResponse<MsgItemResponse>>

    /**
     * 消息已读
     */
    @PUT("mpcs/msg-channel/read-list")
    fun peachReadMsg(@Body msgIds: Map<String, Any>): Observable<ResponseBody>


    /**
     * 消息全部已读
     */
    @PUT("mpcs/msg-channel/read-all")
    fun readAllMsg(@Body body: Map<String, Any>): Observable<ResponseBody>

    /**
     * 查看消息各类未读消息
     */
    @GET("mpcs/msg-channel/count-list")
    fun msgCount(@QueryMap msgParam: Map<String, Any>): Observable<List<MsgCountResponse>>

    /**
     * 极光注册
     */
    @POST("mpcs/jpush-device")
    fun jPushRegisterId(@Body map: Map<String, Any>): Observable<ResponseBody>
}
