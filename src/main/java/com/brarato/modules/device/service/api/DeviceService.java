/*
 * Declares the Retrofit endpoints under inteligent/ for meters and locks, each returning an RxJava
 * Observable whose request runs on subscription. Water, electric and hot-water meters repeat one
 * set of calls: paged list, status read, switch-on and switch-off, converge info, charge records
 * and a charge POST. These calls differ only by path segment. Lock authorizations are nested under
 * a lock id, so those endpoints need both the lock id and the authorization id.
 */
package com.brarato.modules.device.service.api;

import com.brarato.base.response.CommonResponse;
import com.brarato.modules.device.service.entity.response.DeviceListResponse;
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse;
import com.brarato.modules.device.service.entity.response.DeviceLockStatusResponse;
import com.brarato.modules.device.service.entity.response.DeviceReloadResponse;
import com.brarato.modules.device.service.entity.response.DeviceTypeCountResponse;
import com.brarato.service.entity.response.HouseCountResponse;
import com.brarato.service.entity.response.LockAuthTypeResponse;
import com.brarato.service.entity.response.MeterConvergeInfoResponse;
import com.brarato.service.entity.response.RechargeRecorder;
import com.brarato.service.entity.response.RechargeResponse;
import com.brarato.service.entity.response.SlideContentResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DeviceService {

    @GET("inteligent/device-type")
    Observable<DeviceTypeCountResponse> getDeviceType();

    /**
     * Every map entry becomes a query parameter. Retrofit throws if a QueryMap holds a null value,
     * so unset filters must be left out of the map rather than set to null.
     */
    @GET("inteligent/water-meters")
    Observable<DeviceListResponse> getWaterMeters(@QueryMap Map<String, Object> hashMap);

    @GET("inteligent/ele-meters")
    Observable<DeviceListResponse> getEleMeters(@QueryMap Map<String, Object> hashMap);

    @GET("inteligent/hot-water-meters")
    Observable<DeviceListResponse> getWaterHotMeters(@QueryMap Map<String, Object> hashMap);

    @GET("inteligent/locks")
    Observable<DeviceListResponse> getLocks(@QueryMap Map<String, Object> hashMap);

    /**
     * Unlike the meter lists, these filters are two primitive int query parameters, so both are
     * always sent and neither can be omitted.
     */
    @GET("inteligent/estates")
    Observable<CommonResponse<SlideContentResponse>> getEstates(@Query("deviceTypeId") int deviceTypeId, @Query("bizType") int bizType);

    @GET("inteligent/house-types")
    Observable<HouseCountResponse> geHouseType(@Query("deviceTypeId") int deviceTypeId);

    @GET("inteligent/water-meters/{id}")
    Observable<DeviceReloadResponse> getWaterStatus(@Path("id") long id);

    @GET("inteligent/ele-meters/{id}")
    Observable<DeviceReloadResponse> getEleStatus(@Path("id") long id);

    @GET("inteligent/hot-water-meters/{id}")
    Observable<DeviceReloadResponse> getHotWaterStatus(@Path("id") long id);

    @GET("inteligent/locks/{id}")
    Observable<DeviceLockStatusResponse> getLockStatus(@Path("id") long id);

    /**
     * The switch calls send a PUT with no body and declare Observable<Object>, so there is no
     * typed model for the reply. Callers can only tell success from failure.
     */
    @PUT("inteligent/water-meters/{id}/switch-on")
    Observable<Object> waterSwitchOn(@Path("id") long id);

    @PUT("inteligent/water-meters/{id}/switch-off")
    Observable<Object> waterSwitchOff(@Path("id") long id);

    @PUT("inteligent/ele-meters/{id}/switch-on")
    Observable<Object> eleSwitchOn(@Path("id") long id);

    @PUT("inteligent/ele-meters/{id}/switch-off")
    Observable<Object> eleSwitchOff(@Path("id") long id);

    @PUT("inteligent/hot-water-meters/{id}/switch-on")
    Observable<Object> hotWaterSwitchOn(@Path("id") long id);

    @PUT("inteligent/hot-water-meters/{id}/switch-off")
    Observable<Object> hotWaterSwitchOff(@Path("id") long id);

    @GET("inteligent/water-meters/{watermeterId}/converge-info")
    Observable<MeterConvergeInfoResponse> codeWaterMeterInfo(@Path("watermeterId") long watermeterId);

    @GET("inteligent/ele-meters/{elemeterId}/converge-info")
    Observable<MeterConvergeInfoResponse> eleMeterInfo(@Path("elemeterId") long elemeterId);

    @GET("inteligent/hot-water-meters/{watermeterId}/converge-info")
    Observable<MeterConvergeInfoResponse> hotWaterMeterInfo(@Path("watermeterId") long watermeterId);

    /**
     * Charge records combine a path id with a QueryMap. Paging or filter keys go in the map, while
     * the meter id stays in the URL.
     */
    @GET("inteligent/water-meters/{watermeterId}/charge-record")
    Observable<CommonResponse<RechargeRecorder>> coldWaterRecorder(@Path("watermeterId") long watermeterId, @QueryMap Map<String, Object> hashMap);

    @GET("inteligent/ele-meters/{elemeterId}/charge-record")
    Observable<CommonResponse<RechargeRecorder>> electricRecorder(@Path("elemeterId") long elemeterId, @QueryMap Map<String, Object> hashMap);

    @GET("inteligent/hot-water-meters/{watermeterId}/charge-record")
    Observable<CommonResponse<RechargeRecorder>> hotWaterRecorder(@Path("watermeterId") long watermeterId, @QueryMap Map<String, Object> hashMap);

    /**
     * The map is serialized as the request body by whatever converter Retrofit is configured with.
     * Unlike the bodyless switch calls, this returns a typed RechargeResponse.
     */
    @POST("inteligent/water-meters/{watermeterId}/charge")
    Observable<RechargeResponse> coldWaterRecharge(@Path("watermeterId") long watermeterId, @Body Map<String, Object> hashMap);

    @POST("inteligent/ele-meters/{elemeterId}/charge")
    Observable<RechargeResponse> electricRecharge(@Path("elemeterId") long elemeterId, @Body Map<String, Object> hashMap);

    @POST("inteligent/hot-water-meters/{watermeterId}/charge")
    Observable<RechargeResponse> hotWaterRecharge(@Path("watermeterId") long watermeterId, @Body Map<String, Object> hashMap);

    @GET("inteligent/locks/{id}/auth-list")
    Observable<DeviceLockAuthResponse> getLockAuthorize(@Path("id") long id);

    @GET("inteligent/locks/{lockId}/auth-type")
    Observable<LockAuthTypeResponse> lockAuthType(@Path("lockId") long lockId);

    /**
     * Returns the raw OkHttp ResponseBody, which bypasses the converter. The subscriber must read
     * and close it, or the connection is not released.
     */
    @POST("inteligent/locks/{lockId}/auth")
    Observable<ResponseBody> addLockAuth(@Path("lockId") long lockId, @Body Map<String, Object> map);

    @PUT("inteligent/locks/{id}/remote-open")
    Observable<Object> lockRemoteOpen(@Path("id") long id);

    /**
     * The parameter authId fills the {id} placeholder and lockId fills {lockId}. Swapping the two
     * arguments would target a different lock's authorization.
     */
    @PUT("inteligent/locks/{lockId}/auth/{id}/frozen")
    Observable<Object> frozenLock(@Path("lockId") long lockId, @Path("id") long authId);

    @PUT("inteligent/locks/{lockId}/auth/{id}/unfrozen")
    Observable<Object> unFrozenLock(@Path("lockId") long lockId, @Path("id") long authId);

    @DELETE("inteligent/locks/{lockId}/auth/{id}")
    Observable<Object> deleteLockAuth(@Path("lockId") long lockId, @Path("id") long id);

    /**
     * Handles the raw body the same way as addLockAuth. Both ids go in the path and the new
     * settings go in the body.
     */
    @PUT("inteligent/locks/{lockId}/auth/{id}")
    Observable<ResponseBody> updateAuthLock(@Path("lockId") long lockId, @Path("id") long id, @Body Map<String, Object> map);

}
