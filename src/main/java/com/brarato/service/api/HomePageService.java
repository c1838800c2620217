/*
 * Retrofit API with one parameterless call that fetches dashboard statistics as a
 * HomePageResponse.
 */
package com.brarato.service.api;

import com.brarato.service.entity.response.HomePageResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface HomePageService {


    /**
     * 首页基本数据
     */
    @GET("reports/dashboard-statistics")
    Observable<HomePageResponse> getHomeData();
}
