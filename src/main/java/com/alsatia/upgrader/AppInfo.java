/*
 * Holds one update description: latest version code, update type, package size, package name,
 * download URL and a note. It can travel between Android components through a Parcel, or be built
 * from a JSON object. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so the two must always change together. fromJson fills every field except
 * packageName, which stays null. Because it uses optInt and optString, a missing key gives 0 for
 * numbers and an empty string for text.
 */
package com.alsatia.upgrader;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 更新信息实体
 * <p>
 */

public class AppInfo implements Parcelable {
	/**
	 * 当前最新版本号
	 */
	private int latestVersion;

	/**
	 * 更新类型
	 */
	private int updateType;

	/**
	 * 升级包文件大小
	 */
	private int fileSize;

	private String packageName;

	/**
	 * 升级包下载地址
	 */
	private String updateUrl;

	/**
	 * 备注
	 */
	private String desc;

	public AppInfo() {
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them. Swapping two lines here or
	 * there would silently shift values into the wrong fields.
	 */
	protected AppInfo(Parcel in) {
		latestVersion = in.readInt();
		updateType = in.readInt();
		fileSize = in.readInt();
		packageName = in.readString();
		updateUrl = in.readString();
		desc = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(latestVersion);
		dest.writeInt(updateType);
		dest.writeInt(fileSize);
		dest.writeString(packageName);
		dest.writeString(updateUrl);
		dest.writeString(desc);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The Parcelable machinery uses CREATOR to rebuild instances on the receiving side of a
	 * Parcel.
	 */
	public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel in) {
			return new AppInfo(in);
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

	public int getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(int latestVersion) {
		this.latestVersion = latestVersion;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Each absent key falls back to the optX default rather than throwing. For example,
	 * {"latestVersion":13} gives version 13, fileSize 0, updateType 0 and empty desc and
	 * updateUrl.
	 */
	public static AppInfo fromJson(JSONObject json) {
		AppInfo info = new AppInfo();

		info.setFileSize(json.optInt("fileSize"));
		info.setLatestVersion(json.optInt("latestVersion"));
		info.setDesc(json.optString("desc"));
		info.setUpdateType(json.optInt("updateType"));
		info.setUpdateUrl(json.optString("updateUrl"));

		return info;
	}
}
