/*
 * Data holder for one system activity entry, the element type of ActivitiesObjest's list: an
 * activity type, an enroll activity id, a banner title, a tip text and an activity URL.
 */
package com.alsatia.model;

/**
 * 系统活动数据
 *
 */
public class ScrollObject {

    private int activityType; //显示原因：H5或app内部
    /**
     * The String fields have no defaults, so each getter returns null until its setter runs or a
     * parser fills it.
     */
    private String enrollActivityID;
    private String bannerTitle;
    private String enrollActivityTip;
    private String activityUrl;

    public String getEnrollActivityID() {
        return enrollActivityID;
    }

    public void setEnrollActivityID(String enrollActivityID) {
        this.enrollActivityID = enrollActivityID;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public String getEnrollActivityTip() {
        return enrollActivityTip;
    }

    public void setEnrollActivityTip(String enrollActivityTip) {
        this.enrollActivityTip = enrollActivityTip;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }
}
