/*
 * Retrofit API for delivery lookups: getRoomItems passes every map entry as a query parameter to
 * obtain-resource, while getSettingItems takes no arguments because its typeList filter is fixed
 * in the path.
 */
package com.brarato.service.api;

import com.brarato.base.response.CommonResponse;
import com.brarato.service.entity.response.ContractResource;
import com.brarato.service.entity.response.SettingItemResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface GoodsDeliveryService {

    @GET("house-asset-info-details/obtain-resource")
    Observable<CommonResponse<ContractResource>> getRoomItems(@QueryMap Map<String, Object> map);

    /**
     * 获取物品列表
     */
    @GET("commons/settings_list?typeList=settingitem")
    Observable<SettingItemResponse> getSettingItems();

}
