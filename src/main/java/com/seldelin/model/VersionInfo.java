/*
 * Holds one app version's details, filled either from a JSON object or from a Parcel, and written
 * back to a Parcel so it can pass between Android components. The parcel format is the map
 * followed by the five fields in a fixed order that writeToParcel and CREATOR share.
 */
package com.seldelin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo implements Parcelable {

	/**
	 * Only travels through the parcel; the JSON constructor never fills it, so it stays empty
	 * unless callers add entries.
	 */
	public HashMap<String, Object> map = new HashMap<String, Object>();

	public int VersionCode;
	public String VersionName;
	public String VersionDescription;
	public String DownloadURL;
	public String VersionUpdateDate;

	public VersionInfo() {

	}

	/**
	 * Keys are read one by one, so a missing or mistyped key stops at that point: if VersionCode
	 * is absent, VersionName is set, VersionCode stays 0 and the remaining strings stay null.
	 */
	public VersionInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				this.VersionName = jsonObject.getString("VersionName");
				this.VersionCode = jsonObject.getInt("VersionCode");
				this.VersionDescription = jsonObject.getString("VersionDescription");
				this.VersionUpdateDate = jsonObject.getString("VersionUpdateDate");
				this.DownloadURL = jsonObject.getString("DownloadURL");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public static final Parcelable.Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {

		@Override
		public VersionInfo createFromParcel(Parcel source) {
			VersionInfo versionInfo = new VersionInfo();
			// read back in the same order as writeToParcel
			source.readMap(versionInfo.map, VersionInfo.class.getClassLoader());
			versionInfo.VersionCode = source.readInt();
			versionInfo.VersionName = source.readString();
			versionInfo.VersionDescription = source.readString();
			versionInfo.VersionUpdateDate = source.readString();
			versionInfo.DownloadURL = source.readString();

			return versionInfo;
		}

		@Override
		public VersionInfo[] newArray(int size) {
			return new VersionInfo[size];
		}

	};

	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// map
		dest.writeMap(map);
		dest.writeInt(VersionCode);
		dest.writeString(VersionName);
		dest.writeString(VersionDescription);
		dest.writeString(VersionUpdateDate);
		dest.writeString(DownloadURL);
	}

}
