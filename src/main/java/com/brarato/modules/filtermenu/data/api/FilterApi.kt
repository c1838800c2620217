/*
 * Retrofit interface returning an RxJava Observable for the city list; its query parameters are
 * fixed in the path.
 */
package com.brarato.modules.filtermenu.data.api

import com.brarato.modules.filtermenu.data.bean.CityResponse

import io.reactivex.Observable

import retrofit2.http.GET

interface FilterApi {

    @GET("users/area-list?searchType=1&bizType=0&selfLimit=0")
    fun getCityList(): Observable<ArrayList<CityResponse>>
}
