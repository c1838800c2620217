/*
 * Owner contract list reused as a search page: an empty query shows the empty view, otherwise
 * searchKey and a status of 99 go into the request map and the list refreshes.
 */
package com.brarato.ui.fragment.search;

import android.view.View;

import com.brarato.modules.contract.ui.fragment.typenew.ContractListByOwnerFragment;
import com.brarato.utils.EmptyUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContractOwnerAllSearchFragment extends ContractListByOwnerFragment implements OnSearch {
    @Override
    public void getSearchList(String search) {
        if(EmptyUtils.isEmpty(search)){
            showContentEmptyView();
        }else{
            getRequestMap().put("searchKey",search);
            getRequestMap().put("status",99);
            onRefresh();
        }
    }

    @NotNull
    @Override
    public List<View> setPopupViews(@NotNull String[] headers) {
        return null;
    }

    /**
     * Left empty, so nothing loads before the user searches.
     */
    @Override
    protected void getFirstContent() {

    }

    @NotNull
    @Override
    public String[] setHeaders() {
        return new String[0];
    }
}
