/*
 * Reply body whose only field is the server's Message text, filled by Gson.
 */
package com.alsatia.account.model;

import com.google.gson.annotations.SerializedName;

public class SuccessResponse {
    @SerializedName("Message")
    private String message;

    public String getMessage() {
        return message;
    }
}
