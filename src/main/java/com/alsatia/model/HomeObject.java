/*
 * Response model for the home page: Gson fills it through the SerializedName keys, and its single
 * currWordBookData entry carries the current word book. CurrWordBookDataObject extends
 * WordBookInfo with progress and unit counters plus string fields for tags, picture URL and audio,
 * and only a few of them have accessors here.
 */
package com.alsatia.model;

import com.alsatia.net.retrofit.ResponseData;
import com.alsatia.wordbookrecite.model.WordBookInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 主页(我的书单)
 *
 */
public class HomeObject extends ResponseData<HomeObject> {
    /**
     * Starts as an empty object, so getCurrWordBookData returns non-null unless
     * setCurrWordBookData is given null.
     */
    @SerializedName("currWordBookData")
    private CurrWordBookDataObject currWordBookData = new CurrWordBookDataObject();

    public CurrWordBookDataObject getCurrWordBookData() {
        return currWordBookData;
    }

    public void setCurrWordBookData(CurrWordBookDataObject currWordBookData) {
        this.currWordBookData = currWordBookData;
    }

    /**
     * Static nested, so it can be built on its own without a HomeObject.
     */
    public static class CurrWordBookDataObject extends WordBookInfo {
        /**
         * f1 to f5 are read from JSON keys of the same names, and this class declares no getters
         * or setters for them.
         */
        @SerializedName("f1")
        private int f1;
        @SerializedName("f2")
        private int f2;
        @SerializedName("f3")
        private int f3;
        @SerializedName("f4")
        private int f4;
        @SerializedName("f5")
        private int f5;
        @SerializedName("todayFamiliarWordCount")
        private int todayFamiliarWordCount;
        @SerializedName("finishedWordCount")
        private int finishedWordCount;
        @SerializedName("lastDays")
        private int lastDays;
        /**
         * newUnitFinishedCount, totalUnitFinished, taskCount, unitCount and totalUnits likewise
         * have no accessors in this class.
         */
        @SerializedName("newUnitFinishedCount")
        private int newUnitFinishedCount;
        @SerializedName("totalUnitFinished")
        private int totalUnitFinished;
        @SerializedName("taskCount")
        private int taskCount;
        @SerializedName("unitCount")
        private int unitCount;
        @SerializedName("totalUnits")
        private int totalUnits;
        /**
         * The empty-string default lets getTags run on an object created with new whose tags were
         * never set.
         */
        @SerializedName("tags")
        private String tags = "";
        @SerializedName("wordBookPicUrl")
        private String wordBookPicUrl = "";
        @SerializedName("unitWordCount")
        private String unitWordCount = "";
        /**
         * audioUrl, audioSize and userID also default to empty strings and have no accessors here.
         */
        @SerializedName("audioUrl")
        private String audioUrl = "";
        @SerializedName("audioSize")
        private String audioSize = "";
        @SerializedName("userID")
        private String userID = "";

        public int getTodayFamiliarWordCount() {
            return todayFamiliarWordCount;
        }

        public void setTodayFamiliarWordCount(int todayFamiliarWordCount) {
            this.todayFamiliarWordCount = todayFamiliarWordCount;
        }

        public int getLastDays() {
            return lastDays;
        }

        public void setLastDays(int lastDays) {
            this.lastDays = lastDays;
        }

        public String getWordBookPicUrl() {
            return wordBookPicUrl;
        }

        public void setWordBookPicUrl(String wordBookPicUrl) {
            this.wordBookPicUrl = wordBookPicUrl;
        }

        /**
         * Splits tags on commas: "a,b" gives {"a", "b"}, "a,b," also gives two elements because
         * String.split drops trailing empty parts, and "" gives one empty string rather than an
         * empty array.
         */
        public String[] getTags() {
            return tags.split(",");
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public int getFinishedWordCount() {
            return finishedWordCount;
        }

        public void setFinishedWordCount(int finishedWordCount) {
            this.finishedWordCount = finishedWordCount;
        }
    }
}
