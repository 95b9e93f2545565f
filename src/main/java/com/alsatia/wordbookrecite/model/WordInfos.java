/*
 * Wraps a list of WordInfo as a response body, extending ResponseData typed to itself, and sends
 * only that list through a Parcel.
 */
package com.alsatia.wordbookrecite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alsatia.net.retrofit.ResponseData;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class WordInfos extends ResponseData<WordInfos> implements Parcelable{

    /**
     * Accepts either "wordInfos" or "WordInfos" as the JSON key for the list.
     */
    @SerializedName(value = "wordInfos", alternate = "WordInfos")
    private List<WordInfo> wordInfos;

    public List<WordInfo> getWordInfos() {
        return wordInfos;
    }

    public void setWordInfos(List<WordInfo> wordInfos) {
        this.wordInfos = wordInfos;
    }

    /**
     * Only the list crosses the Parcel; anything held in ResponseData is neither written nor read
     * here, so it is not restored on the receiving side.
     */
    protected WordInfos(Parcel in) {
        this.wordInfos = in.createTypedArrayList(WordInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.wordInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WordInfos> CREATOR = new Parcelable.Creator<WordInfos>() {
        @Override
        public WordInfos createFromParcel(Parcel source) {
            return new WordInfos(source);
        }

        @Override
        public WordInfos[] newArray(int size) {
            return new WordInfos[size];
        }
    };
}
