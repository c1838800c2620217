/*
 * Retrofit call fetching a GpsResponse from a caller-supplied absolute URL, emitted as an
 * Observable.
 */
package com.brarato.service.api

import com.brarato.service.entity.response.GpsResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

interface GpsService {

    @GET
    fun cityByGps(@Url url: String): Observable<GpsResponse>

}
