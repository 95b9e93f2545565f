/*
 * Gson-parsed envelope pairing an integer code with a list of T items under data; toString prints
 * only the data list, and setData can be called only from within this package.
 */
package com.alsatia.net.retrofit;

import com.alsatia.model.GsonObj;

import java.util.ArrayList;

/**
 * 所有网络请求返回数据的基类响应数据
 *
 */
public class ResponseDataList<T> extends GsonObj {
    private int code;
    private ArrayList<T> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<T> getData() {
        return data;
    }

    void setData(ArrayList<T> data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return "Body{" +
                "data=" + data +
                '}';
    }
}
