/*
 * Gson fills this from the single LoginToken field of a server reply.
 */
package com.alsatia.account.model;

import com.google.gson.annotations.SerializedName;

public class LoginToken {
    @SerializedName("LoginToken")
    private String loginToken;

    public String getLoginToken() {
        return loginToken;
    }
}
