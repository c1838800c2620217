/*
 * Retrofit API that posts a new bill log, sending the map as the request body and emitting
 * AddAccountResponse.
 */
package com.brarato.service.api;

import com.brarato.service.entity.response.AddAccountResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountService {

    @POST("bill-logs")
    Observable<AddAccountResponse> addAccount(@Body Map<String, Object> map);

}
