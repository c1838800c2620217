/*
 * Meter list reused as a search page. The business type comes from the arguments and is added to
 * the request when its id is non-zero. A non-empty query restarts at page 1 and goes straight to
 * the presenter. An empty query shows the empty view and hides the keyboard.
 */
package com.brarato.ui.fragment.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brarato.app.enumpackage.HouseBizTypeEnum;
import com.brarato.base.mvp.RefreshLoadMorePresent;
import com.brarato.modules.device.ui.fragment.meter.MeterListFragment;
import com.brarato.utils.EmptyUtils;

public class MeterSearchFragment extends MeterListFragment implements OnSearch {
    private HouseBizTypeEnum bizType;

    @Override
    protected void viewDidCreated() {
        // Runs before super.viewDidCreated, so bizType is set before the parent's setup.
        initBundle();
        super.viewDidCreated();
        getTvCount().setVisibility(View.GONE);

    }

    private void initBundle() {
        Bundle bundle = getArguments();
        if (null != bundle)
            if (bundle.containsKey("bizType")) {
                bizType = (HouseBizTypeEnum) bundle.getSerializable("bizType");
            }
    }
    @Override
    public void getSearchList(String search) {
        if (EmptyUtils.isEmpty(search)) {
            showContentEmptyView();
            // Posting to the main looper hides the keyboard only after the current work on the UI
            // thread has finished.
            new Handler(Looper.getMainLooper()).post(()-> getAdapter().hideKeyboard());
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
}
