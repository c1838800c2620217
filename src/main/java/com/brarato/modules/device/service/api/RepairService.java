/*
 * Declares the Retrofit endpoints under repair/, using the same method names and response types as
 * CleanService and ViewOrderService with only the URL paths differing. Each method returns an
 * RxJava Observable that sends its request on subscription.
 */
package com.brarato.modules.device.service.api;

import com.brarato.base.response.CommonResponse;
import com.brarato.service.entity.response.ManagerInfoResponse;
import com.brarato.service.entity.response.ManagerRecorder;
import com.brarato.service.entity.response.RepairMappingResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RepairService {

    //获取维修单数据
    @GET("repair/list")
    Observable<CommonResponse<ManagerInfoResponse>> getRepairList(@QueryMap Map<String, Object> hashMap);

    //更新状态
    @PUT("repair/repair-status/{id}")
    Observable<ManagerInfoResponse> updateStatus(@Path("id") int id, @Body Map<String, Object> hashMap);
    /**
     * updateState here targets repair-state, whereas the CleanService method of the same name
     * targets a priority path. Equal method names across these interfaces do not mean the same
     * server action.
     */
    @PUT("repair/repair-state/{id}")
    Observable<ManagerInfoResponse> updateState(@Path("id") int id,@Body Map<String, Object> hashMap);
    @PUT ("repair/assign/{id}")
    Observable<ManagerInfoResponse > updateAssign(@Path("id") int id,@Body Map<String, Object> hashMap);
    /**
     * The create call below posts to repair/add, while CleanService posts to the bare clean path.
     */
    @PUT("repair/visit-time/{id}")
    Observable<ManagerInfoResponse> updateVisitTime(@Path("id") int id,@Body Map<String, Object> hashMap);

    //维修单详情
    @GET("repair/list/{id}")
    Observable<ManagerInfoResponse> getRepairInfo(@Path("id") int id);
    //提交备注信息
    @POST("repair/track/{id}")
    Observable<ManagerInfoResponse> addComment(@Path("id") int id, @Body Map<String, Object> hashMap);
    //添加维修单
    @POST("repair/add")
    Observable<ManagerInfoResponse> add(@Body Map<String, Object> hashMap);
    /**
     * The space after @ is legal Java. The action history comes back as a bare JSON array,
     * converted directly into a list.
     */
    @ GET("repair/{id}/actions")
    Observable<List<ManagerRecorder>> actions(@Path("id") int id);

    //获取维修项目
    @GET("repair/item-mapping")
    Observable<List<RepairMappingResponse>> repairMapping();

}
