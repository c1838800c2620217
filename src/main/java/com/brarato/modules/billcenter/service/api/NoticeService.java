/*
 * Deletes a dashboard entry by id with HTTP DELETE; the request runs once the returned Observable
 * is subscribed to.
 */
package com.brarato.modules.billcenter.service.api;

import com.brarato.service.entity.response.EmptyResponse;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.Path;

public interface NoticeService {

    @DELETE("dashboards/{id}")
    Observable<EmptyResponse> deleteNotice(@Path("id") long id);
}
