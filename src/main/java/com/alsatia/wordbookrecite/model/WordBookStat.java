/*
 * Response body that wraps three counters, F1 to F3, in a WordStat read from the "wordBookStat"
 * key.
 */
package com.alsatia.wordbookrecite.model;

import com.alsatia.net.retrofit.ResponseData;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class WordBookStat extends ResponseData<WordBookStat> implements Serializable {
    /**
     * Created up front, so getWordBookStat returns an object even when the key is missing, unless
     * a setter replaces it with null.
     */
    @SerializedName(value = "wordBookStat", alternate = "WordBookStat")
    private WordStat WordBookStat = new WordStat();

    public WordStat getWordBookStat() {
        return WordBookStat;
    }

    public void setWordBookStat(WordStat wordStat) {
        this.WordBookStat = wordStat;
    }

    /**
     * An inner class, not a static one, so each WordStat holds its enclosing WordBookStat, and
     * Java serialization writes that object too.
     */
    public class WordStat implements Serializable {
        @SerializedName(value = "f1", alternate = "F1")
        public int F1;
        @SerializedName(value = "f2", alternate = "F2")
        public int F2;
        @SerializedName(value = "f3", alternate = "F3")
        public int F3;

        public int getF1() {
            return F1;
        }

        public void setF1(int f1) {
            this.F1 = f1;
        }

        public int getF2() {
            return F2;
        }

        public void setF2(int f2) {
            this.F2 = f2;
        }

        public int getF3() {
            return F3;
        }

        public void setF3(int f3) {
            this.F3 = f3;
        }
    }
}
