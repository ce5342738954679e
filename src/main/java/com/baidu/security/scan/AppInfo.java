/*
 * Holds one scanned app or package file as a serializable record of public fields that scan code
 * reads and writes directly. An instance can also serve as its own Comparator: compare orders by
 * riskLevel from highest to lowest. The two full constructors differ only in whether they also
 * keep the raw bytes in apkBytes. Fields that neither constructor takes, such as appId, icon or
 * sortIndex, stay at their Java defaults.
 */
package com.baidu.security.scan;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.Comparator;

public final class AppInfo implements Serializable, Comparator {
	public String appId;
	public String appName;
	public byte[] apkBytes;
	public String apkMD5;
	public String apkPath;
	public String appPackName;
	public String appVersion;
	public int category;
	public String categoryName;

	@Override
	public final int compare(Object arg0, Object arg1) {
		// Subtracts the first level from the second, so a higher riskLevel sorts earlier. Levels 1
		// and 3 give 3 - 1 = 2, which places the level-3 app first. Arguments that are not AppInfo
		// throw ClassCastException.
		AppInfo first = (AppInfo) arg0;
		return ((AppInfo) arg1).riskLevel - first.riskLevel;
	}

	public String description;
	public String extra;
	public int extraCount;
	public int flags;
	public Drawable icon;
	public boolean isMalicious;
	public boolean isSelected;
	public int riskCode;
	public int riskLevel;
	public String signature;
	public int sortIndex;

	public int sourceType;
	public int state;

	public int versionCode;

	public AppInfo() {
	}

	/**
	 * Assigns the arguments in this order: name, package, version, MD5, path, risk code, source
	 * type, risk level, signature, description, version code, flags, extra, extra count, state,
	 * category. apkBytes stays null.
	 */
	public AppInfo(String paramString1, String paramString2,
			String paramString3, String paramString4, String paramString5,
			int paramInt1, int paramInt2, int paramInt3, String paramString6,
			String paramString7, int paramInt4, int paramInt5,
			String paramString8, int paramInt6, int paramInt7, int paramInt8) {
		appName = paramString1;
		appPackName = paramString2;
		appVersion = paramString3;
		apkMD5 = paramString4;
		apkPath = paramString5;
		riskCode = paramInt1;
		sourceType = paramInt2;
		riskLevel = paramInt3;
		signature = paramString6;
		description = paramString7;
		versionCode = paramInt4;
		flags = paramInt5;
		extra = paramString8;
		extraCount = paramInt6;
		state = paramInt7;
		category = paramInt8;
	}

	/**
	 * Uses the same order as the constructor above, with the raw bytes as the second argument. The
	 * array reference is stored as given.
	 */
	public AppInfo(String paramString1, byte[] paramArrayOfByte,
			String paramString2, String paramString3, String paramString4,
			String paramString5, int paramInt1, int paramInt2, int paramInt3,
			String paramString6, String paramString7, int paramInt4,
			int paramInt5, String paramString8, int paramInt6, int paramInt7,
			int paramInt8) {
		appName = paramString1;
		apkBytes = paramArrayOfByte;
		appPackName = paramString2;
		appVersion = paramString3;
		apkMD5 = paramString4;
		apkPath = paramString5;
		riskCode = paramInt1;
		sourceType = paramInt2;
		riskLevel = paramInt3;
		signature = paramString6;
		description = paramString7;
		versionCode = paramInt4;
		flags = paramInt5;
		extra = paramString8;
		extraCount = paramInt6;
		state = paramInt7;
		category = paramInt8;
	}

	/**
	 * Prints only the identifying fields. Risk data and apkBytes are never included in the string.
	 */
	@Override
	public final String toString() {
		return "AppInfo [appId=" + appId + ", appPackName=" + appPackName
				+ ", apkMD5=" + apkMD5 + ", appName=" + appName + "]";
	}
}
