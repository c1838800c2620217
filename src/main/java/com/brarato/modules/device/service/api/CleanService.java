/*
 * Declares the Retrofit endpoints under the clean/ path; Retrofit implements the interface at
 * runtime, and each method returns an RxJava Observable that sends its request only once
 * subscribed. The list call wraps its payload in CommonResponse, while the per-id calls return
 * ManagerInfoResponse or a bare list directly, the same types RepairService and ViewOrderService
 * use.
 */
package com.brarato.modules.device.service.api;

import com.brarato.base.response.CommonResponse;
import com.brarato.service.entity.response.CleanMappingResponse;
import com.brarato.service.entity.response.ManagerInfoResponse;
import com.brarato.service.entity.response.ManagerRecorder;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CleanService {

    //获取保洁单数据
    @GET("clean/list")
    Observable<CommonResponse<ManagerInfoResponse>> getCleanList(@QueryMap Map<String, Object> hashMap);

    //更新状态
    @PUT("clean/status/{id}")
    Observable<ManagerInfoResponse> updateStatus(@Path("id") int id,@Body Map<String, Object> hashMap);
    /**
     * Although named updateState, this sends its body to the priority path, not a state path.
     * Retrofit puts the int id into the URL in place of {id}.
     */
    @PUT("clean/priority/{id}")
    Observable<ManagerInfoResponse> updateState(@Path("id") int id, @Body Map<String, Object> hashMap);
    @PUT ("clean/assign/{id}")
    Observable<ManagerInfoResponse > updateAssign(@Path("id") int id,@Body Map<String, Object> hashMap);
    @PUT("clean/visit-time/{id}")
    Observable<ManagerInfoResponse> updateVisitTime(@Path("id") int id,@Body Map<String, Object> hashMap);

    //添加订单
    @POST("clean")
    Observable<ManagerInfoResponse> add(@Body Map<String, Object> hashMap);

    /**
     * The space after @ is legal Java, and the annotation still applies. The response is a bare
     * JSON array, so it is converted straight into a list with no CommonResponse wrapper.
     */
    @ GET("clean/{id}/actions")
    Observable<List<ManagerRecorder> > actions(@Path("id") int id);

    //保洁单详情
    @GET("clean/list/{id}")
    Observable<ManagerInfoResponse> getCleanInfo(@Path("id") int id);
    //提交备注信息
    @POST("clean/track/{id}")
    Observable<ManagerInfoResponse> addComment(@Path("id") int id, @Body Map<String, Object> hashMap);
    //获取保洁类型
    @GET("clean/type")
    Observable<List<CleanMappingResponse>> getCleanMapping();
}
