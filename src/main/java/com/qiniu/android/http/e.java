package com.qiniu.android.http;

import java.io.File;

import com.qiniu.android.utils.StringMap;

/**
 * A holder with public fields a to e and no behaviour of its own.
 */
public final class e {
    public byte[] a;
    public String d;
    public String e;
    public File b;
    public StringMap c;
}
