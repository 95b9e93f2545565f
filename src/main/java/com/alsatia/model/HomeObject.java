package com.alsatia.model;

import com.alsatia.net.retrofit.ResponseData;
import com.alsatia.wordbookrecite.model.WordBookInfo;

import unnamed.lp;

/**
 * 主页(我的书单)
 *
 */
public class HomeObject extends ResponseData<HomeObject> {
    /**
     * Starts as an empty object, so getCurrWordBookDate returns non-null unless
     * setCurrWordBookDate is given null.
     */
    @lp(a = "currWordBookData")
    private CurrWordBookDataObject currWordBookData = new CurrWordBookDataObject();

    public CurrWordBookDataObject getCurrWordBookDate() {
        return currWordBookData;
    }

    public void setCurrWordBookDate(CurrWordBookDataObject currWordBookData) {
        this.currWordBookData = currWordBookData;
    }

    /**
     * Holds the current word book's counts on top of the fields inherited from WordBookInfo.
     */
    public static class CurrWordBookDataObject extends WordBookInfo {
        @lp(a = "f1")
        private int f1;
        @lp(a = "f2")
        private int f2;
        @lp(a = "f3")
        private int f3;
        @lp(a = "f4")
        private int f4;
        @lp(a = "f5")
        private int f5;
        @lp(a = "todayFamiliarWordCount")
        private int todayFamiliarWordCount;
        @lp(a = "finishedWordCount")
        private int finishedWordCount;
        @lp(a = "lastDays")
        private int lastDays;
        @lp(a = "newUnitFinishedCount")
        private int newUnitFinishedCount;
        @lp(a = "totalUnitFinished")
        private int totalUnitFinished;
        @lp(a = "taskCount")
        private int taskCount;
        @lp(a = "unitCount")
        private int unitCount;
        @lp(a = "totalUnits")
        private int totalUnits;
        /**
         * Read by getTags as a comma-separated list; it starts non-null, so the split needs no
         * check unless setTags passes null.
         */
        @lp(a = "tags")
        private String tags = "";
        @lp(a = "wordBookPicUrl")
        private String wordBookPicUrl = "";
        @lp(a = "unitWordCount")
        private String unitWordCount = "";
        @lp(a = "audioUrl")
        private String audioUrl = "";
        @lp(a = "audioSize")
        private String audioSize = "";
        @lp(a = "userID")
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
         * Splits on commas and drops trailing empty parts: "a,b," gives {"a", "b"}, while "a,,b"
         * keeps the empty middle entry. A null passed to setTags makes this throw.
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
