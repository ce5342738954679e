/*
 * Pairs an installed app's ApplicationInfo with an integer flag given at construction.
 */
package com.baidu.security.background.addetector;

import android.content.pm.ApplicationInfo;

public final class PackageEntry {
	public PackageEntry(ApplicationInfo packageinfo, int tag) {
		appInfo = packageinfo;
		flag = tag;
	}
	public ApplicationInfo appInfo;
	public int flag;
}
