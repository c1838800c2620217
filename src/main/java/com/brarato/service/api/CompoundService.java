/*
 * Retrofit API for compound name suggestions: search sends cityId and name as query parameters and
 * emits a CommonResponse of Compound.
 */
package com.brarato.service.api;

import com.brarato.base.response.CommonResponse;
import com.brarato.ui.form.model.Compound;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CompoundService {


    /**
     * 小区联想词
     */
    @GET("users/auto_estatelist")
    Observable<CommonResponse<Compound>> search(@Query("cityId") String cityId, @Query("name") String name);


}
