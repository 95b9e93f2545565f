/*
 * Holds one word entry as Gson reads it from JSON and carries it between Android components as a
 * Parcelable. Each JSON-mapped field accepts a short key or its capitalized alternate. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so a new field must be
 * added to both at the same position. getAudioUrl derives an mp3 address from the word text and
 * its type.
 */
package com.alsatia.wordbookrecite.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.StringUtil;
import com.google.gson.annotations.SerializedName;

public class WordInfo implements Parcelable{

    private String id;
    @SerializedName(value = "t", alternate = "T")
    private int type;
    @SerializedName(value = "a", alternate = "A")
    private int frequency;
    @SerializedName(value = "wP", alternate = "WP")
    private String wordPrototype;
    @SerializedName(value = "wS", alternate = "WS")
    private String wordSymbol;
    @SerializedName(value = "cM", alternate = "CM")
    private String chineseM;
    @SerializedName(value = "eNs", alternate = "ENs")
    private List<EnglishInfo> englishInfos;
    @SerializedName(value = "sens", alternate = "Sens")
    private List<SentenceInfo> sentenceInfos;
    @SerializedName(value = "f", alternate = "F")
    private int familiar;
    @SerializedName(value = "n", alternate = "N")
    private String note;
    @SerializedName(value = "c", alternate = "C")
    private List<String> options;

    private String sysOption;
    private int newFamiliarity;
    /**
     * Positional pattern: argument 1 is the word's first character, argument 2 the whole word, so
     * "apple" gives "a/apple.mp3".
     */
    private final String SUFFIX = "%1$s/%2$s.mp3";

    /**
     * Reached only through CREATOR; each read must line up with the matching write in
     * writeToParcel, or later fields pick up the wrong bytes.
     */
    protected WordInfo(Parcel in) {
        id = in.readString();
        type = in.readInt();
        frequency = in.readInt();
        wordPrototype = in.readString();
        wordSymbol = in.readString();
        chineseM = in.readString();
        // Paired with writeTypedList, so a null list written out comes back as null rather than as
        // an empty list.
        englishInfos = in.createTypedArrayList(EnglishInfo.CREATOR);
        sentenceInfos = in.createTypedArrayList(SentenceInfo.CREATOR);
        options = in.createStringArrayList();
        familiar = in.readInt();
        note = in.readString();
        // sysOption and newFamiliarity have no @SerializedName but still travel through the Parcel.
        sysOption = in.readString();
        newFamiliarity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeInt(frequency);
        dest.writeString(wordPrototype);
        dest.writeString(wordSymbol);
        dest.writeString(chineseM);
        dest.writeTypedList(englishInfos);
        dest.writeTypedList(sentenceInfos);
        dest.writeStringList(options);
        dest.writeInt(familiar);
        dest.writeString(note);
        dest.writeString(sysOption);
        dest.writeInt(newFamiliarity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<WordInfo> CREATOR = new Creator<WordInfo>() {
        @Override
        public WordInfo createFromParcel(Parcel source) {
            return new WordInfo(source);
        }

        @Override
        public WordInfo[] newArray(int size) {
            return new WordInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getWordPrototype() {
        return wordPrototype;
    }

    public void setWordPrototype(String wordPrototype) {
        this.wordPrototype = wordPrototype;
    }

    public String getWordSymbol() {
        return wordSymbol;
    }

    public void setWordSymbol(String wordSymbol) {
        this.wordSymbol = wordSymbol;
    }

    public String getChineseM() {
        return chineseM;
    }

    public void setChineseM(String chineseM) {
        this.chineseM = chineseM;
    }

    public List<EnglishInfo> getEnglishInfos() {
        return englishInfos;
    }

    public void setEnglishInfos(List<EnglishInfo> englishInfos) {
        this.englishInfos = englishInfos;
    }

    public List<SentenceInfo> getSentenceInfos() {
        return sentenceInfos;
    }

    public void setSentenceInfos(List<SentenceInfo> sentenceInfos) {
        this.sentenceInfos = sentenceInfos;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public int getFamiliar() {
        return familiar;
    }

    public void setFamiliar(int familiar) {
        this.familiar = familiar;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSysOption() {
        return sysOption;
    }

    public void setSysOption(String sysOption) {
        this.sysOption = sysOption;
    }

    public int getNewFamiliarity() {
        return newFamiliarity;
    }

    public void setNewFamiliarity(int newFamiliarity) {
        this.newFamiliarity = newFamiliarity;
    }

    /**
     * Returns an empty string when the word text is null or empty, so callers must check the
     * result before trying to play it.
     */
    public String getAudioUrl() {
        String audioUrl = "";
        if (!StringUtil.isEmpty(wordPrototype) && wordPrototype.length() > 0) {
            String subPath = String.format(SUFFIX, wordPrototype.charAt(0), wordPrototype);
            // Types 6 and 8 take the "uk" path and every other type, including the default 0,
            // takes the "un" path; for example type 6 with "apple" ends in "wb/uk/a/apple.mp3".
            if (type == 6 || type == 8) {
                audioUrl = "https://res-audio.vocab-app.example/wb/uk/" + subPath;
            } else {
                audioUrl = "https://res-audio.vocab-app.example/wb/un/" + subPath;
            }
        }
        return audioUrl;
    }
}
