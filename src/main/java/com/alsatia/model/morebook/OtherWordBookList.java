/*
 * Serializable model of one word book from the other-books list, filled by Gson through
 * SerializedName keys. Each m-prefixed field maps to an unprefixed JSON key, and the accessors
 * drop the prefix; the picture URL is exposed as getImgUrl and setImgUrl.
 */
package com.alsatia.model.morebook;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 其它书单
 *
 */
public class OtherWordBookList implements Serializable {
    /**
     * Renaming an m-prefixed field leaves the JSON key unchanged; only the annotation value
     * decides which key is read.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("wordBookType")
    private int mWordBookType;
    @SerializedName("wordBookName")
    private String mWordBookName = "";
    @SerializedName("totalWords")
    private int mTotalWords;
    @SerializedName("taskCount")
    private int mTaskCount;
    @SerializedName("unitCount")
    private int mUnitCount;
    @SerializedName("unitWordCount")
    private int mUnitWordCount;
    @SerializedName("testType")
    private int mTestType;
    /**
     * No default, unlike the name, picture, detail and helper strings; getTags calls split on it
     * directly, so it must be set before getTags is called.
     */
    @SerializedName("tags")
    private String mTags;
    @SerializedName("wordBookPicUrl")
    private String mWordBookPicUrl = "";
    /**
     * mWordBookDetail and mWeChatHelper default to empty strings and are returned as stored, with
     * no splitting or trimming.
     */
    @SerializedName("wordBookDetail")
    private String mWordBookDetail = "";
    @SerializedName("weChatHelper")
    private String mWeChatHelper = "";

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public int getWordBookType() {
        return mWordBookType;
    }

    public void setWordBookType(int mWordBookType) {
        this.mWordBookType = mWordBookType;
    }

    public String getWordBookName() {
        return mWordBookName;
    }

    public void setWordBookName(String mWordBookName) {
        this.mWordBookName = mWordBookName;
    }

    public int getTotalWords() {
        return mTotalWords;
    }

    public void setTotalWords(int mTotalWords) {
        this.mTotalWords = mTotalWords;
    }

    public int getTaskCount() {
        return mTaskCount;
    }

    public void setTaskCount(int mTaskCount) {
        this.mTaskCount = mTaskCount;
    }

    public int getUnitCount() {
        return mUnitCount;
    }

    public void setUnitCount(int mUnitCount) {
        this.mUnitCount = mUnitCount;
    }

    public int getUnitWordCount() {
        return mUnitWordCount;
    }

    public void setUnitWordCount(int mUnitWordCount) {
        this.mUnitWordCount = mUnitWordCount;
    }

    public int getTestType() {
        return mTestType;
    }

    public void setTestType(int mTestType) {
        this.mTestType = mTestType;
    }

    /**
     * Splits mTags on commas: "a,b" gives {"a", "b"}, and "" gives a single empty string; trailing
     * empty parts such as the end of "a,b," are dropped.
     */
    public String[] getTags() {
        return mTags.split(",");
    }

    public void setTags(String mTags) {
        this.mTags = mTags;
    }

    /**
     * Returns the value read from the wordBookPicUrl key; only the accessor name differs from the
     * key.
     */
    public String getImgUrl() {
        return mWordBookPicUrl;
    }

    /**
     * Writes mWordBookPicUrl, the same field that getImgUrl returns.
     */
    public void setImgUrl(String mWordBookPicUrl) {
        this.mWordBookPicUrl = mWordBookPicUrl;
    }

    public String getWordBookDetail() {
        return mWordBookDetail;
    }

    public void setWordBookDetail(String mWordBookDetail) {
        this.mWordBookDetail = mWordBookDetail;
    }

    public String getWeChatHelper() {
        return mWeChatHelper;
    }

    public void setWeChatHelper(String mWeChatHelper) {
        this.mWeChatHelper = mWeChatHelper;
    }

}
