/*
 * Describes an available app update: version code, update type, version name, file size, download
 * URL and description. It can be filled by Gson through the SerializedName keys or by parseJson
 * from an org.json JSONObject, and it implements Serializable.
 */
package com.alsatia.model;

import com.alsatia.net.retrofit.ResponseData;

import java.io.Serializable;

import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class UpdateAppInfo extends ResponseData<UpdateAppInfo> implements Serializable {

    @SerializedName("latestVersion")
    private int latestVersion;
    @SerializedName("updateType")
    private int updateType;
    @SerializedName("versionName")
    private String versionName;
    @SerializedName("fileSize")
    private String fileSize;
    @SerializedName("updateUrl")
    private String updateUrl;
    @SerializedName("desc")
    private String desc;

    public int getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(int pLatestVersion) {
        latestVersion = pLatestVersion;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int pUpdateType) {
        updateType = pUpdateType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String pVersionName) {
        versionName = pVersionName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String pFileSize) {
        fileSize = pFileSize;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String pUpdateUrl) {
        updateUrl = pUpdateUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String pDesc) {
        desc = pDesc;
    }

    /**
     * Reads only latestVersion, desc, updateType and updateUrl into a new instance; versionName
     * and fileSize stay null. Missing keys give 0 from optInt and an empty string from optString,
     * so {"latestVersion":5} yields latestVersion 5, updateType 0 and empty desc and updateUrl.
     */
    public static UpdateAppInfo parseJson(JSONObject json) {
        UpdateAppInfo appInfo = new UpdateAppInfo();
        appInfo.latestVersion = json.optInt("latestVersion");
        appInfo.desc = json.optString("desc");
        appInfo.updateType = json.optInt("updateType");
        appInfo.updateUrl = json.optString("updateUrl");
        return appInfo;
    }

}
