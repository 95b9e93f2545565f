/*
 * Response model for the full word-book list: Gson maps the wordBookList key onto a list of
 * WordBook entries, each describing one book by id, type, name, picture, counts, tags, sort type
 * and audio. WordBook also carries an isChecked flag, false by default, read and changed through
 * isChecked and setChecked.
 */
package com.alsatia.model;

import com.alsatia.net.retrofit.ResponseData;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 所有词书书单
 *
 */
public class NewGetWordBookListObject extends ResponseData<NewGetWordBookListObject> {
    /**
     * Starts as an empty ArrayList, so getWordBookList returns non-null until setWordBookList is
     * given null; the setter stores the list reference itself.
     */
    @SerializedName("wordBookList")
    private List<WordBook> wordBookList = new ArrayList<WordBook>();

    public List<WordBook> getWordBookList() {
        return wordBookList;
    }

    public void setWordBookList(List<WordBook> wordBookList) {
        this.wordBookList = wordBookList;
    }

    /**
     * A non-static inner class: code outside it must create entries through an enclosing instance,
     * as in outer.new WordBook(), and each entry holds a reference to that outer object.
     */
    public class WordBook {
        /**
         * id and tags have no defaults and stay null when never set, while wordBookName,
         * wordBookPicUrl, AudioUrl and AudioSize start as empty strings.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("wordBookType")
        private int wordBookType;
        @SerializedName("wordBookName")
        private String wordBookName = "";
        @SerializedName("wordBookPicUrl")
        private String wordBookPicUrl = "";
        @SerializedName("totalWords")
        private int totalWords;
        @SerializedName("taskCount")
        private int taskCount;
        @SerializedName("unitCount")
        private int unitCount;
        @SerializedName("unitWordCount")
        private int unitWordCount;
        @SerializedName("testType")
        private int testType;
        /**
         * Returned as the raw comma-separated string, not split into an array as the other
         * word-book models do.
         */
        @SerializedName("tags")
        private String tags;
        @SerializedName("sortType")
        private int sortType;
        /**
         * Has no SerializedName, so Gson would use the field name isChecked as its JSON key; it
         * starts false.
         */
        private boolean isChecked = false;
        /**
         * The capitalized field name does not matter on the wire: the annotation maps it to the
         * lowercase audioUrl key, as the next one does for audioSize.
         */
        @SerializedName("audioUrl")
        private String AudioUrl = "";
        @SerializedName("audioSize")
        private String AudioSize = "";

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public int getTotalWords() {
            return totalWords;
        }

        public void setTotalWords(int totalWords) {
            this.totalWords = totalWords;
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

        public int getTestType() {
            return testType;
        }

        public void setTestType(int testType) {
            this.testType = testType;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getWordBookPicUrl() {
            return wordBookPicUrl;
        }

        public void setWordBookPicUrl(String wordBookPicUrl) {
            this.wordBookPicUrl = wordBookPicUrl;
        }

        public int getSortType() {
            return sortType;
        }

        public void setSortType(int sortType) {
            this.sortType = sortType;
        }

        public String getAudioUrl() {
            return AudioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.AudioUrl = audioUrl;
        }

        public String getAudioSize() {
            return AudioSize;
        }

        public void setAudioSize(String audioSize) {
            this.AudioSize = audioSize;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
