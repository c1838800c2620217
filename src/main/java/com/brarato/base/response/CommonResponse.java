package com.brarato.base.response;

import java.util.List;

/**
 * The server's list envelope: the items under "data", a text under "message".
 */
public class CommonResponse<T> {

    private List<T> data;

    private String message;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }
}
