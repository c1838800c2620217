/*
 * Device list reused as a search page. The arguments supply a business type and a device type. The
 * business type is added to the request when its id is non-zero, and the device type is applied
 * just before each content request. A non-empty query goes straight to the presenter, starting
 * again from page 1.
 */
package com.brarato.ui.fragment.search;

import android.os.Bundle;
import android.view.View;

import com.brarato.app.enumpackage.DeviceTypeEnum;
import com.brarato.app.enumpackage.HouseBizTypeEnum;
import com.brarato.base.mvp.RefreshLoadMorePresent;
import com.brarato.modules.device.service.entity.response.DeviceListResponse;
import com.brarato.modules.device.ui.fragment.DeviceListFragment;
import com.brarato.utils.EmptyUtils;

import io.reactivex.Observable;

import java.util.Map;

public class DeviceSearchFragment extends DeviceListFragment implements OnSearch {
    private HouseBizTypeEnum bizType;
    private DeviceTypeEnum type;

    @Override
    public void viewDidCreated() {
        // Arguments are read before super.viewDidCreated, so both fields are set before the
        // parent's setup runs.
        initBundle();
        super.viewDidCreated();
        getTvCount().setVisibility(View.GONE);
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("bizType")) {
                bizType = (HouseBizTypeEnum) bundle.getSerializable("bizType");
            }
            if (bundle.containsKey("deviceTypeEnum")) {
                type = (DeviceTypeEnum) bundle.getSerializable("deviceTypeEnum");
            }
        }
    }

    @Override
    public void getSearchList(String search) {
        if (EmptyUtils.isEmpty(search)) {
            showContentEmptyView();
        } else {
            // Resetting to page 1 stops a new query from continuing an earlier query's paging.
            getRequestMap().put("pageNum", 1);
            getRequestMap().put("searchKey", search);
            if (bizType.getTypeId() != 0) {
                getRequestMap().put("bizType", bizType.getTypeId());
            }
            ((RefreshLoadMorePresent) getPresent()).getContent(getContentObservable(getRequestMap()), getRequestMap(), false);
        }
    }

    @Override
    protected void getFirstContent() {
    }

    @Override
    protected Observable<DeviceListResponse> getContentObservable(Map<String, ?> options) {
        // Set on every request, so the parent builds it with the device type taken from the
        // arguments.
        setMDeviceTypeEnum(type);
        return super.getContentObservable(options);
    }
}
