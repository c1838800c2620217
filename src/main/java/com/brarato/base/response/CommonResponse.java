package com.brarato.base.response;

/**
 * The server's envelope: the payload under "data", a text under "message".
 */
public class CommonResponse<T> {

    private T data;

    private String message;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }
}
