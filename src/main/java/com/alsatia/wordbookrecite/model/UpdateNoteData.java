package com.alsatia.wordbookrecite.model;

/**
 * A note for one word at a given phase. Its fields carry no @SerializedName annotation.
 */
public class UpdateNoteData {
    private String SysWordID;
    private int Phase;
    private String Note;

    public String getSysWordID() {
        return SysWordID;
    }

    public void setSysWordID(String value) {
        this.SysWordID = value;
    }

    public int getPhase() {
        return Phase;
    }

    public void setPhase(int value) {
        this.Phase = value;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String value) {
        this.Note = value;
    }
}
