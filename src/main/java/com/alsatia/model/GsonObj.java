/*
 * Subclasses print as their own JSON, because toString serializes this object through a new Gson.
 */
package com.alsatia.model;

import com.google.gson.Gson;

/**
 * 可由Gson读写的数据对象，toString输出其JSON。
 */
public class GsonObj {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
