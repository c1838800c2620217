/*
 * House list reused as a search page for the BUILDING business type. The count label and the
 * sub-menu are hidden and nothing loads on start. A non-empty query is stored as searchKey and
 * then the list refreshes; an empty query shows the empty view.
 */
package com.brarato.ui.fragment.search;

import android.view.View;

import com.brarato.app.enumpackage.HouseBizTypeEnum;
import com.brarato.modules.house.ui.fragment.typenew.AbstractHouseListFragment;
import com.brarato.utils.EmptyUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HouseBuildingSearchFragment extends AbstractHouseListFragment implements OnSearch {

    @Override
    public void viewDidCreated() {
        super.viewDidCreated();
        getTvCount().setVisibility(View.GONE);
        getMSubMenu().setVisibility(View.GONE);
    }

    @Override
    public void getSearchList(String search) {
        if (EmptyUtils.isEmpty(search)) {
            showContentEmptyView();
        } else {
            getRequestMap().put("searchKey", search);
            onRefresh();
        }
    }

    /**
     * Left empty, so the list stays blank until a query is entered.
     */
    @Override
    protected void getFirstContent() {
    }

    @Override
    public int setMoreViewIndex() {
        return 0;
    }

    @NotNull
    @Override
    public List<View> setPopupViews(@NotNull String[] headers) {
        return null;
    }

    @NotNull
    @Override
    public String[] setHeaders() {
        return new String[0];
    }

    @NotNull
    @Override
    public HouseBizTypeEnum setCurrentBizType() {
        return HouseBizTypeEnum.BUILDING;
    }
}
