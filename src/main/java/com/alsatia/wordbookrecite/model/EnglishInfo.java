/*
 * Holds one English meaning of a word, its part of speech and an id; Gson reads it from JSON, and
 * it passes between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * must read and write the fields in the same order.
 */
package com.alsatia.wordbookrecite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EnglishInfo implements Parcelable {
    /**
     * Gson reads either "eM" or "EM" and writes "eM"; the other two fields pair their keys the
     * same way.
     */
    @SerializedName(value = "eM", alternate = "EM")
    private String englishM;    //英文词义

    @SerializedName(value = "s", alternate = "S")
    private String nature;  //词性

    @SerializedName(value = "id", alternate = "Id")
    private String id;


    /**
     * Reads id, englishM and nature in the order writeToParcel writes them. Changing one order
     * without the other shifts each value into the wrong field.
     */
    protected EnglishInfo(Parcel in) {
        id = in.readString();
        englishM = in.readString();
        nature = in.readString();
    }

    public static final Creator<EnglishInfo> CREATOR = new Creator<EnglishInfo>() {
        @Override
        public EnglishInfo createFromParcel(Parcel in) {
            return new EnglishInfo(in);
        }

        @Override
        public EnglishInfo[] newArray(int size) {
            return new EnglishInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(englishM);
        dest.writeString(nature);
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }


    public String getEnglishM() {
        return englishM;
    }

    public void setEnglishM(String englishM) {
        this.englishM = englishM;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }
}
