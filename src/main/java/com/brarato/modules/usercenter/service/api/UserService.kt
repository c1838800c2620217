/*
 * Declares Retrofit endpoints for sending feedback and for updating the current user's profile or
 * company details.
 */
package com.brarato.modules.usercenter.service.api

import com.brarato.modules.usercenter.service.entity.response.User
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserService {

    /**
     * The feedback text is sent as the remark query parameter of this POST, not in a request body.
     */
    @POST("users/{userId}/add_feed_back")
    fun   feedBack(
            @Path("userId") userId: String,
            @Query("remark") content: String
    ) : Observable<User>


    @PUT("users/curr-company")
    fun reviseCompanyInfo(@Body map: MutableMap<String, @JvmSuppressWildcards Any>) : Observable<Any>

    @PUT("users/curr-user")
    fun reviseUseInfo(
            @Body map: MutableMap<String, Any>
    ): Observable<User>

}
