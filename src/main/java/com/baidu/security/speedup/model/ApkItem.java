/*
 * Models an APK file found on storage, adding size, install flag, path and a second package name
 * to the base app entry; equality and hashing use path and package once both are set.
 */
package com.baidu.security.speedup.model;

import android.text.TextUtils;

public class ApkItem extends AppItem {
	private long size;
	private boolean installed;

	private String apkPath;
	private String packageName2;
	private int versionCode;

	public long getSize() {
		return size;
	}

	public void setSize(long val) {
		this.size = val;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean var) {
		this.installed = var;
	}

	public String getPackageName2() {
		return packageName2;
	}

	public void setPackageName2(String packageName2) {
		this.packageName2 = packageName2;
	}

	public void setApkPath(String val) {
		apkPath = val;
	}

	public String getApkPath() {
		return apkPath;
	}

	@Override
	public int hashCode() {
		super.hashCode();
		if (TextUtils.isEmpty(apkPath) || TextUtils.isEmpty(packageName2))
			return super.hashCode();
		// Example: path "a.apk" with package "p" hashes to the XOR of the two string hashes; if
		// either is empty the inherited hash is used.
		return apkPath.hashCode() ^ packageName2.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ApkItem))
			return false;
		ApkItem i = (ApkItem) obj;
		// Falls back to inherited equality while this item lacks a path, package or name;
		// otherwise package, path and size must all match.
		if (TextUtils.isEmpty(apkPath) || TextUtils.isEmpty(packageName2)
				|| TextUtils.isEmpty(super.getName()))
			return super.equals(obj);
		boolean b = packageName2.equals(i.getPackageName2())
				&& apkPath.equals(i.getApkPath()) && size == i.getSize();
		return b;
	}

	public void setVersionCode(int val) {
		versionCode = val;
	}
}
