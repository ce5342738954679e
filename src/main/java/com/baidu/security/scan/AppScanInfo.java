package com.baidu.security.scan;

import android.graphics.drawable.Drawable;

/**
 * The app or file that one scan item (ScanItem.appInfo) is about, built by RiskCreator from a
 * ScanResult. installed marks an installed app (packageName set), otherwise filePath names a file.
 */
public final class AppScanInfo {
	final ScanManager manager;
	public String packageName;
	public String filePath;
	public String appName;
	public String versionName;
	public String message;
	public Drawable icon;
	public int uid;
	public boolean installed;
	public boolean isSkipped;
	public boolean isHidden;
	public boolean isLocked;
	public boolean isRemovable;
	public boolean isComplete;
	public boolean scanned;
	public boolean removed;
	public Boolean isSelectedFlag;
	public boolean hasPackage;
	public boolean confirmed;
	public boolean ignored;

	AppScanInfo(ScanManager manager) {
		this.manager = manager;
	}
}
