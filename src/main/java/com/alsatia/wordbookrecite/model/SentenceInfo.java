/*
 * Holds an English example sentence with its Chinese translation; Gson reads it from JSON, and it
 * passes between components as a Parcelable.
 */
package com.alsatia.wordbookrecite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SentenceInfo implements Parcelable {
    /**
     * Gson accepts "ES" or "eS" and writes "ES"; the translation pairs "CS" with "cS" the same
     * way.
     */
    @SerializedName(value = "ES", alternate = "eS")
    private String englishSen;  //英文例句

    @SerializedName(value = "CS", alternate = "cS")
    private String chineseSen;  //汉译例句

    /**
     * The read order, englishSen then chineseSen, mirrors writeToParcel and must stay in step with
     * it.
     */
    protected SentenceInfo(Parcel in) {
        englishSen = in.readString();
        chineseSen = in.readString();
    }

    public static final Creator<SentenceInfo> CREATOR = new Creator<SentenceInfo>() {
        @Override
        public SentenceInfo createFromParcel(Parcel in) {
            return new SentenceInfo(in);
        }

        @Override
        public SentenceInfo[] newArray(int size) {
            return new SentenceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(englishSen);
        dest.writeString(chineseSen);
    }

    public String getEnglishSen() {
        return englishSen;
    }

    public void setEnglishSen(String englishSen) {
        this.englishSen = englishSen;
    }

    public String getChineseSen() {
        return chineseSen;
    }

    public void setChineseSen(String chineseSen) {
        this.chineseSen = chineseSen;
    }
}
