/*
 * Declares Retrofit endpoints for login, logout, token refresh, registration, password reset,
 * permission lookup, employee search and approval submission. Each call returns an RxJava
 * Observable that runs the request when subscribed.
 */
package com.brarato.modules.usercenter.service.api

import com.brarato.base.response.CommonResponse
import com.brarato.modules.usercenter.service.entity.response.CommitAptInfoResponse
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.modules.usercenter.service.entity.response.PermissionResponse
import com.brarato.modules.usercenter.service.entity.response.TokenResponse
import com.brarato.modules.usercenter.service.entity.response.User
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface LoginService {

    @GET("users/pmsion-info")
    fun permissionCode(): Observable<PermissionResponse>

    /**
     * FormUrlEncoded is required with FieldMap: each map entry becomes one form field of the POST
     * body, and values are sent as their string form.
     */
    @FormUrlEncoded
    @POST("sys/login")
    fun login(@FieldMap param: MutableMap<String, Any>): Observable<User>

    @POST("sys/logout")
    fun logout(): Observable<Response<Void>> // RxJava 2 can't emit the null body of a bare Void

    @POST("sys/refresh_token")
    fun refreshToken(): Observable<TokenResponse>

    @FormUrlEncoded
    @POST("sys/regist")
    fun register(@FieldMap map: MutableMap<String, Any>): Observable<User>

    @FormUrlEncoded
    @POST("sys/reset_password")
    fun modifyPsw(@FieldMap map: MutableMap<String, Any>): Observable<User>

    /**
     * The searchKey is sent as a query parameter, while the path segment stays fixed.
     */
    @GET("users/0/auto_employee")
    fun autoEmployee(@Query("searchKey") searchKey: String): Observable<CommonResponse<Employee>>

    /**
     * The id fills the path segment, and the map goes through the configured converter as the
     * request body, not as form fields.
     */
    @PUT("users/{id}/applyfd")
    fun submitApproveInfo(@Path("id") id: Long, @Body map: MutableMap<String, Any>):
            Observable<CommitAptInfoResponse>

}
