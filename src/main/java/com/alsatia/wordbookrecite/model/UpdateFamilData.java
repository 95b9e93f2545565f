package com.alsatia.wordbookrecite.model;

/**
 * Holds a word id, a phase, and the familiarity before and after a change. Unlike the response
 * models, its fields carry no @SerializedName.
 */
public class UpdateFamilData {
    private String SysWordID;
    private int Phase;
    private int OldFamiliarity;
    private int NewFamiliarity;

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

    public int getOldFamiliarity() {
        return OldFamiliarity;
    }

    public void setOldFamiliarity(int value) {
        this.OldFamiliarity = value;
    }

    public int getNewFamiliarity() {
        return NewFamiliarity;
    }

    public void setNewFamiliarity(int value) {
        this.NewFamiliarity = value;
    }
}
