/*
 * Declares Retrofit endpoints for cost types and meter readings, each returning an RxJava
 * Observable that runs on subscription.
 */
package com.brarato.modules.device.service.api;

import com.brarato.base.response.CommonResponse;
import com.brarato.service.entity.response.EmptyResponse;
import com.brarato.service.entity.response.MeterRecorderInfoResponse;
import com.brarato.service.entity.response.MeterRecorderResponse;
import com.brarato.service.entity.response.MeterTypeResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The status=1 filter of the type list is fixed in the path string, so it is sent on every call.
 * Both POST calls take free-form maps as request bodies.
 */
public interface MeterRecorderService {
    //类型列表
    @GET("cost_types?status=1")
    Observable<CommonResponse<MeterTypeResponse>> getMeterType();

    //换表
    @POST("cost_records/change-cost")
    Observable<EmptyResponse> changeMeter(@Body Map<String, Object> hashMap);

    //批量抄表
    @POST("cost_records/batch")
    Observable<MeterRecorderResponse> meterRecorder(@Body Map<String, Object> body);

    //抄表历史
    @GET("costrecords")
    Observable<CommonResponse<MeterRecorderInfoResponse>> meterRecorderInfo(@QueryMap Map<String, Object> hashMap);

}
