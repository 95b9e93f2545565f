/*
 * Gson fills key and uploadToken from the reply's Key and UploadToken fields; either stays null
 * when the reply omits it.
 */
package com.alsatia.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * The key to store an upload under and the token that allows it.
 */
public class QiniuResponse {
    @SerializedName("Key")
    private String key;
    @SerializedName("UploadToken")
    private String uploadToken;

    public String getKey() {
        return key;
    }

    public String getUploadToken() {
        return uploadToken;
    }
}
