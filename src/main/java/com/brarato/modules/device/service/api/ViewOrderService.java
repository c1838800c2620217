/*
 * Declares the Retrofit endpoints under view-order/, sharing response types with RepairService and
 * CleanService. Each method returns an RxJava Observable that sends its request on subscription.
 * Unlike those two, it has no create call and no type-mapping lookup.
 */
package com.brarato.modules.device.service.api;

import com.brarato.base.response.CommonResponse;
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

public interface ViewOrderService {

    //获取看房数据
    @GET("view-order/list")
    Observable<CommonResponse<ManagerInfoResponse>> getViewOrderList(@QueryMap Map<String, Object> hashMap);

    //更新状态
    @PUT("view-order/view-order-status/{id}")
    Observable<ManagerInfoResponse> updateStatus(@Path("id") int id,@Body Map<String, Object> hashMap);
    /**
     * The int id is placed into the URL, and the body map is sent whole as the request body, so
     * every key it holds reaches the server.
     */
    @PUT("view-order/view-order-state/{id}")
    Observable<ManagerInfoResponse> updateState(@Path("id") int id,@Body Map<String, Object> hashMap);
    @PUT ("view-order/assign/{id}")
    Observable<ManagerInfoResponse > updateAssign(@Path("id") int id,@Body Map<String, Object> hashMap);
    @PUT("view-order/visit-time/{id}")
    Observable<ManagerInfoResponse> updateVisitTime(@Path("id") int id,@Body Map<String, Object> hashMap);

    //获取看房订单详情
    @GET("view-order/list/{id}")
    Observable<ManagerInfoResponse> getViewOrderInfo(@Path("id") int id);
    //看房提交备注信息
    @POST("view-order/track/{id}")
    Observable<ManagerInfoResponse> addComment(@Path("id") int id, @Body Map<String, Object> hashMap);

    @GET("view-order/{id}/actions")
    Observable<List<ManagerRecorder>> actions(@Path("id") int id);

}
