/*
 * Gson model of a reply holding a list of WordInfo.
 */
package com.alsatia.wordbookrecite.model;

import com.alsatia.net.retrofit.ResponseData;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The words of one initial-letter range and familiarity level.
 */
public class ListReciteModel extends ResponseData<ListReciteModel> {
    /**
     * Gson fills this from either wordInfos or WordInfos.
     */
    @SerializedName(value = "wordInfos", alternate = "WordInfos")
    private List<WordInfo> wordInfos;

    public List<WordInfo> getWordInfos() {
        return wordInfos;
    }
}
