/*
 * Scan result for one app whose receivers respond to auto-launch actions. AutoLaunchScanner builds
 * it and takes it back when the app's state is changed.
 */
package com.baidu.security.privacy.autolaunch;

import android.content.pm.ApplicationInfo;

import java.util.HashMap;

public final class AutoLaunchAppInfo {
	public ApplicationInfo appInfo = null;
	/**
	 * Holds the OR of its receivers' flags: bit 1 for the first trigger action and bit 2 for any
	 * other matched action.
	 */
	public int actionMask = 0;
	public boolean enabled = true;
	HashMap components = null;
	public String packageName = null;

	AutoLaunchAppInfo() {
	}

	@Override
	public final String toString() {
		StringBuffer localStringBuffer = new StringBuffer()
				.append("AutoLaunchAppInfo{");
		localStringBuffer.append(this.packageName).append(", ");
		localStringBuffer.append(this.actionMask).append(", ");
		localStringBuffer.append(this.enabled).append(", ");
		localStringBuffer.append(this.appInfo);
		localStringBuffer.append("}");
		return localStringBuffer.toString();
	}
}
