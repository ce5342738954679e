/*
 * Carries one scan result or progress update from the scan states to the observers, as public
 * flags and fields filled through small setters. Scan states set the progress, security level,
 * name, path, message and tags. ScanProgressListener then rescales the progress and forwards the
 * result. The icon field is transient, so a serialized copy keeps iconPath but not the drawable.
 */
package com.baidu.security.scan;

import android.graphics.drawable.Drawable;

import com.baidu.security.common.Logger;

import java.io.Serializable;

public final class ScanResult implements Serializable {
	public boolean isHidden;
	public String detailId;
	public boolean isCanceled;
	public boolean isComplete;
	/**
	 * isDangerous and isSecure are Boolean objects, so they stay null until setSecurityInfo sets
	 * them.
	 */
	public Boolean isDangerous;
	public boolean isFinished;
	public boolean isHandled;
	public boolean isIgnored;
	public boolean isLocked;
	public boolean isPaused;
	public boolean isRemovable;
	public Boolean isSecure;
	public boolean isSelectedFlag;
	public boolean isSkipped;
	public boolean isVisible;
	public transient Drawable icon;
	public String iconPath;
	public String message;
	public String name;
	public String path;
	/**
	 * Scan states set this as a fraction from 0 to 1. ScanProgressListener.onResult rewrites it in
	 * place as an overall percentage from 0 to 100.
	 */
	public float progress;
	public int progressType;
	public int securityLevel;
	public String[] tags;
	public String version;

	{
		// New results start neither canceled, paused nor skipped. ScanProgressListener.onResult
		// checks the canceled and skipped flags.
		isCanceled = false;
		isPaused = false;
		isSkipped = false;
	}

	public final void setProgress(float paramFloat) {
		progress = paramFloat;
	}

	public final void setProgressType(int paramInt) {
		progressType = paramInt;
	}

	/**
	 * Logs at debug level, then stores the values. The fourth argument goes to name and the fifth
	 * to path.
	 */
	public final void setSecurityInfo(int paramInt, Boolean paramBoolean1,
			Boolean paramBoolean2, String paramString1, String paramString2) {
		Logger.debugWithTag("SCAN", "set security : " + paramInt + " name : "
				+ paramString1);
		securityLevel = paramInt;
		isSecure = paramBoolean1;
		isDangerous = paramBoolean2;
		path = paramString2;
		name = paramString1;
	}

	/**
	 * Works like setSecurityInfo and also keeps the last argument in detailId.
	 * SingleTargetScanState passes the APK path here.
	 */
	public final void setSecurityInfoWithKey(int paramInt,
			Boolean paramBoolean1, Boolean paramBoolean2,
			String paramString1, String paramString2, String crc) {
		setSecurityInfo(paramInt, paramBoolean1, paramBoolean2, paramString1,
				paramString2);
		detailId = crc;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final void setMessage(String paramString) {
		message = paramString;
	}

	public final void markSkipped(boolean paramBoolean) {
		isSkipped = true;
	}

	public final void setTags(String[] paramArrayOfString) {
		tags = paramArrayOfString;
	}

	public final void setSelected(boolean paramBoolean) {
		isSelectedFlag = paramBoolean;
	}

	public final void setRemovable(boolean paramBoolean) {
		isRemovable = paramBoolean;
	}

	public final void markComplete(boolean paramBoolean) {
		isComplete = true;
	}
}
