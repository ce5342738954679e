/*
 * Mutable holder for one scan entry's name, path, icon and version, filled through setters; the
 * name can be set but has no getter.
 */
package com.baidu.security.scan;

import android.graphics.drawable.Drawable;

public final class ScanItemInfo {
	private String name;
	private String path;
	private Drawable icon;
	private String version;
	public final Drawable getIcon() {
		return this.icon;
	}
	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getPath() {
		return this.path;
	}
	public final void setPath(String path) {
		this.path = path;
	}
	public final String getVersion() {
		return this.version;
	}
	public final void setVersion(String version) {
		this.version = version;
	}
}
