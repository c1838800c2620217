/*
 * Implemented by search pages to receive the query text that they load results for.
 */
package com.brarato.ui.fragment.search;

/**
 * 搜索页面请实现
 */

public interface OnSearch {
    void getSearchList(String search);
}
