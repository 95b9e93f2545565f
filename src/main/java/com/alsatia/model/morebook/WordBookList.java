/*
 * Word-book model used as the element type of the two lists in WordBookListObject, extending
 * WordBookInfo with an id, task and unit counts, tags and string fields for audio, picture, detail
 * and helper text; Gson fills it through the SerializedName keys.
 */
package com.alsatia.model.morebook;

import com.alsatia.wordbookrecite.model.WordBookInfo;

import com.google.gson.annotations.SerializedName;

public class WordBookList extends WordBookInfo {
    /**
     * id is the one String field without a default, so getId returns null until it is set; the
     * other strings start empty.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("taskCount")
    private int taskCount;
    @SerializedName("unitCount")
    private int unitCount;
    @SerializedName("unitWordCount")
    private int unitWordCount;
    @SerializedName("audioUrl")
    private String audioUrl = "";
    @SerializedName("tags")
    private String tags = "";
    @SerializedName("audioSize")
    private String audioSize = "";
    @SerializedName("wordBookPicUrl")
    private String wordBookPicUrl = "";
    @SerializedName("wordBookDetail")
    private String wordBookDetail = "";
    @SerializedName("weChatHelper")
    private String weChatHelper = "";

    public String getWeChatHelper() {
        return weChatHelper;
    }

    public void setWeChatHelper(String weChatHelper) {
        this.weChatHelper = weChatHelper;
    }

    public String getWordBookPicUrl() {
        return wordBookPicUrl;
    }

    public void setWordBookPicUrl(String wordBookPicUrl) {
        this.wordBookPicUrl = wordBookPicUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getUnitCount() {
        return unitCount;
    }

    public void setUnitCount(int unitCount) {
        this.unitCount = unitCount;
    }

    public int getUnitWordCount() {
        return unitWordCount;
    }

    public void setUnitWordCount(int unitWordCount) {
        this.unitWordCount = unitWordCount;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Splits tags on commas; with the empty default the result is a one-element array holding "",
     * not an empty array, and "x,y" gives {"x", "y"}.
     */
    public String[] getTags() {
        return tags.split(",");
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    /**
     * Same field as getWordBookPicUrl: getImgUrl and setImgUrl are a second name for
     * wordBookPicUrl, so a write through either setter is seen by both getters.
     */
    public String getImgUrl() {
        return wordBookPicUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.wordBookPicUrl = imgUrl;
    }

    public String getWordBookDetail() {
        return wordBookDetail;
    }

    public void setWordBookDetail(String wordBookDetail) {
        this.wordBookDetail = wordBookDetail;
    }
}
