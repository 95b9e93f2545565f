/*
 * Holds the access and refresh tokens with their lifetimes and the user id, each as a public field
 * with a matching getter and setter.
 */
package com.alsatia.wordbookrecite.model;

import java.io.Serializable;

public class WordBookToken implements Serializable {
    /**
     * RefreshToken, AccessToken and UserID start null until set.
     */
    public String RefreshToken;
    /**
     * Both expiry fields start with fixed defaults that stay until a setter or a deserializer
     * replaces them; the code gives them no unit.
     */
    public int RefreshTokenExpires = 7776000;
    public String AccessToken;
    public int AccessTokenExpires = 2592000;
    public String UserID;


    public String getRefreshToken() {
        return RefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.RefreshToken = refreshToken;
    }

    public int getRefreshTokenExpires() {
        return RefreshTokenExpires;
    }

    public void setRefreshTokenExpires(int refreshTokenExpires) {
        this.RefreshTokenExpires = refreshTokenExpires;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.AccessToken = accessToken;
    }

    public int getAccessTokenExpires() {
        return AccessTokenExpires;
    }

    public void setAccessTokenExpires(int accessTokenExpires) {
        this.AccessTokenExpires = accessTokenExpires;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }
}
