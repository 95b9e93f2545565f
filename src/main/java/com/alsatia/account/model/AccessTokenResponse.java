/*
 * Gson maps the server's capitalized JSON keys onto these fields, and AccountActivity.onLoggedIn
 * reads every getter and stores the values. Fields missing from a reply stay null or zero, as when
 * a refresh reply lacks the refresh token and its expiry.
 */
package com.alsatia.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * A login or token refresh reply; a refresh carries only the access token and its expiry.
 */
public class AccessTokenResponse {
    @SerializedName("AccessToken")
    private String accessToken;
    /** Seconds the access token lives. */
    @SerializedName("Expires")
    private int expires;
    @SerializedName("RefreshToken")
    private String refreshToken;
    @SerializedName("RefreshTokenExpires")
    private int refreshTokenExpires;
    @SerializedName("UserID")
    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpires() {
        return expires;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getRefreshTokenExpires() {
        return refreshTokenExpires;
    }

    public String getUserId() {
        return userId;
    }
}
