package com.brarato.service.api;

import com.brarato.service.entity.response.CityAreaResponse;
import com.brarato.service.entity.response.CompanyInfoResponse;
import com.brarato.service.entity.response.PreferencesResponse;
import com.brarato.service.entity.response.SettingsListResponse;
import com.brarato.service.entity.response.UserInfoResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * @描述 设置
 */
public interface SettingsService {

    /**
     * 获取城市信息
     */
    @GET("commons/areas_list")
    Observable<CityAreaResponse> getCityAreaList(@Query("cityList") List<String> cityList);

    /**
     * 获取当前用户信息
     */
    @GET("users/curr-user")
    Observable<UserInfoResponse> getUserInfo();

    /**
     * 获取当前公司信息
     */
    @GET("users/curr-company")
    Observable<CompanyInfoResponse> getCompanyInfo();

    /**
     * 获取设置列表
     */
    @GET("commons/settings_list")
    Observable<SettingsListResponse> getSettingsList(@Query("typeList") List<String> typeList);

    /**
     * 获取设置列表hasmap
     */
    @GET("commons/getsettings_hashlist")
    Observable<Map<String, String>> getSettingsHasHList();

    /**
     * 获取偏好设置
     */
    @GET("users/preferences")
    Observable<PreferencesResponse> getPreferences();

}
