/*
 * Response model carrying two lists of WordBookList, one from the userWordBookList key and one
 * from otherWordBookList.
 */
package com.alsatia.model.morebook;

import com.alsatia.net.retrofit.ResponseData;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 词书书单
 *
 */
public class WordBookListObject extends ResponseData<WordBookListObject> {
    /**
     * Both lists start as empty ArrayLists, so the getters return non-null until a setter is
     * passed null; setters store the given list reference.
     */
    @SerializedName("userWordBookList")
    private List<WordBookList> userWordBookList = new ArrayList<WordBookList>();
    @SerializedName("otherWordBookList")
    private List<WordBookList> otherWordBookList = new ArrayList<WordBookList>();

    public List<WordBookList> getUserWordBookList() {
        return userWordBookList;
    }

    public void setUserWordBookList(List<WordBookList> userWordBookList) {
        this.userWordBookList = userWordBookList;
    }

    public List<WordBookList> getOtherWordBookList() {
        return otherWordBookList;
    }

    public void setOtherWordBookList(List<WordBookList> otherWordBookList) {
        this.otherWordBookList = otherWordBookList;
    }
}
