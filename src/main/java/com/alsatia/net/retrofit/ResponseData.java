/*
 * Generic reply wrapper: code carries the status and data holds a payload of type T, which Gson
 * fills from the JSON.
 */
package com.alsatia.net.retrofit;

/**
 * The server's wrapper {"code": .., "data": {..}}; ResponseCallback hands the inner data on.
 */
public class ResponseData<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }
}
