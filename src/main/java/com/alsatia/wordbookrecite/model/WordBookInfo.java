/*
 * Describes one of the user's word books as the server sends it: id, type, name, status, word
 * count, time mark, test type and recitation progress. Gson matches each field against either
 * spelling of its JSON key. The string fields default to empty, so a missing key leaves "" rather
 * than null.
 */
package com.alsatia.wordbookrecite.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Every field is a String or an int, so Java serialization can write the whole object with no
 * further types involved.
 */
public class WordBookInfo implements Serializable {
    /**
     * Here the capitalized key is the primary one, unlike the other fields, so Gson writes
     * "UserWordBookID" while still reading either spelling.
     */
    @SerializedName(value = "UserWordBookID", alternate = "userWordBookID")
    private String userWordBookID = "";

    @SerializedName(value = "wordBookType", alternate = "WordBookType")
    private int wordBookType; //词库类型

    @SerializedName(value = "wordBookName", alternate = "WordBookName")
    private String wordBookName = "";

    @SerializedName(value = "currStatus", alternate = "CurrStatus")
    private int currStatus; //当前状态

    @SerializedName(value = "totalWords", alternate = "TotalWords")
    private int totalWords; //总词量

    @SerializedName(value = "timeMark", alternate = "TimeMark")
    private String timeMark = "";  //时间戳

    @SerializedName(value = "testType", alternate = "TestType")
    private int testType;

    /**
     * Stays 0 when the key is absent, as do the other int fields.
     */
    @SerializedName(value = "progress", alternate = "Progress")
    private int progress = 0; //当前背诵进度

    public String getUserWordBookID() {
        return userWordBookID;
    }

    public void setUserWordBookID(String userWordBookID) {
        this.userWordBookID = userWordBookID;
    }

    public int getWordBookType() {
        return wordBookType;
    }

    public void setWordBookType(int wordBookType) {
        this.wordBookType = wordBookType;
    }

    public String getWordBookName() {
        return wordBookName;
    }

    public void setWordBookName(String wordBookName) {
        this.wordBookName = wordBookName;
    }

    public int getCurrStatus() {
        return currStatus;
    }

    public void setCurrStatus(int currStatus) {
        this.currStatus = currStatus;
    }

    public int getTotalWords() {
        return totalWords;
    }

    public void setTotalWords(int totalWords) {
        this.totalWords = totalWords;
    }

    public String getTimeMark() {
        return timeMark;
    }

    public void setTimeMark(String timeMark) {
        this.timeMark = timeMark;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
