/*
 * Response body carrying the user's word books as a list of WordBookInfo.
 */
package com.alsatia.wordbookrecite.model;

import com.alsatia.net.retrofit.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UserWordBooksList extends ResponseData<UserWordBooksList> implements Serializable {
    /**
     * Starts as an empty list, so a response without the key leaves an empty list rather than
     * null. An explicit JSON null or setUserWordBookList(null) still leaves null.
     */
    @SerializedName(value = "userWordBookList", alternate = "UserWordBookList")
    private List<WordBookInfo> UserWordBookList = new ArrayList<>();

    public List<WordBookInfo> getUserWordBookList() {
        return UserWordBookList;
    }

    public void setUserWordBookList(List<WordBookInfo> userWordBookList) {
        this.UserWordBookList = userWordBookList;
    }
}
