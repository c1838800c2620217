/*
 * Retrofit API with one parameterless call that fetches an upload token from
 * users/get_upload_token.
 */
package com.brarato.service.api;

import com.brarato.service.entity.response.QiNiuTokenResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface UploaderService {

    /**
     * 七牛token
     */
    @GET("users/get_upload_token")
    Observable<QiNiuTokenResponse> getQiNiuToken();

}
