/*
 * Gson model of a reply holding one map from range name to word count.
 */
package com.alsatia.wordbookrecite.model;

import com.alsatia.net.retrofit.ResponseData;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Word counts per initial-letter range for one familiarity level, keyed by the range's name in
 * the order the server gives them.
 */
public class ChooseReciteModel extends ResponseData<ChooseReciteModel> {
    /**
     * alternate lets Gson fill this from a WordCount key as well as from wordCount.
     */
    @SerializedName(value = "wordCount", alternate = "WordCount")
    private Map<String, Integer> wordCount;

    public Map<String, Integer> getWordCount() {
        return wordCount;
    }
}
