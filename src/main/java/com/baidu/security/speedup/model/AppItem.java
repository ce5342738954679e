/*
 * Base entry for an app shown in a list, carrying names, an icon, a checked flag and a list
 * position; ApkItem and PrivacyAppItem extend it.
 */
package com.baidu.security.speedup.model;

import android.graphics.drawable.Drawable;

public class AppItem {
	private String name;
	private String label;
	private String packageName;
	private boolean checked;

	private Drawable icon;

	/**
	 * Holds -1 until setPosition assigns a real position.
	 */
	private int position = -1;

	public String getName() {
		return name;
	}

	public void setName(String val) {
		this.name = val;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String val) {
		this.packageName = val;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean val) {
		this.checked = val;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String val) {
		this.label = val;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable val) {
		this.icon = val;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int val) {
		this.position = val;
	}

}
