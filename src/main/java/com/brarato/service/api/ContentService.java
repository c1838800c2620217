package com.brarato.service.api;

import com.brarato.base.response.CommonResponse;
import com.brarato.modules.contract.service.entity.response.ContractContentResponse;
import com.brarato.modules.device.service.entity.response.DeviceResponse;
import com.brarato.service.entity.response.HouseContentResponse;
import com.brarato.service.entity.response.NoticeResponse;
import com.brarato.service.entity.response.SlideContentResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * @description: 所有实体类内容联网
 */
public interface ContentService {

    /**
     * 获取抽屉内容的房源数据
     */
    @GET("users/estates")
    Observable<CommonResponse<SlideContentResponse>> getHouseEstates(@Query("bizType") String bizType);

    /**
     * 获取房源列表
     */
    @GET("houses/mobile-list")
    Observable<HouseContentResponse> getHouseContentData(@QueryMap Map<String, Object> map);

    /**
     * 获取提醒列表
     */
    @GET("dashboards")
    Observable<CommonResponse<NoticeResponse>> getNoticeContentData(@QueryMap Map<String, Object> map);

    /**
     * 获取设备数据
     */
    @GET("device/common-list")
    Observable<DeviceResponse> getDeviceContentData(@QueryMap Map<String, Object> stringQueryMap);

    /**
     * 获取合同数据
     */
    @GET("contracts")
    Observable<ContractContentResponse> getContractContentData(@QueryMap Map<String, Object> map);
}
