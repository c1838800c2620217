package com.brarato.base.response;

import java.util.List;

/**
 * The server's list envelope: the items under "data", a text under "message", and for paged lists
 * the number of the page, counted from 1, and the number of items on all pages.
 */
public class CommonResponse<T> {

    private List<T> data;

    private String message;

    private int pageNum;

    private int count;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getCount() {
        return count;
    }
}
