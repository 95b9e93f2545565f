/*
 * Gson reads the user's name and avatar from UserName and Avatar; AccountActivity stores the
 * object serialized under user_info.
 */
package com.alsatia.account.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("UserName")
    private String userName;
    @SerializedName("Avatar")
    private String avatar;

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }
}
