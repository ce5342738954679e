/*
 * Serializable record of one scanned app and its ad traits; the manager reads its domains, label
 * and tags to decide what to block. Each constructor fills a different subset of fields, and
 * skipped fields keep Java defaults, so tags and domains can be null.
 */
package com.baidu.security.background.addetector;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class AdInfo implements Serializable {
	public int uid;
	public String packageName;
	/**
	 * Used as the package key for PrivacyController.getUid when blockAd gives no uid.
	 */
	public String label;
	public String category;
	public String version;
	public String signature;
	public Drawable icon;
	public int risk;
	/**
	 * Raw list of tag strings; a "1" entry marks the app as containing ads, which gives it uid
	 * state 133 instead of 129.
	 */
	public List tags;
	/**
	 * Comma-separated domain names; checkAdIps splits on ',' and starts one resolver thread per
	 * entry, so "a.com,b.com" gives two threads and a latch count of 2.
	 */
	public String domains;
	/**
	 * Initialized by the field initializer, so it starts empty rather than null whichever
	 * constructor runs.
	 */
	public ArrayList ips = new ArrayList();
	public List permissions;
	public int versionCode;
	public int level = 0;
	
	public String description;
	
	public final void setLevel(int level){
		this.level = level;
	}
	
	public AdInfo() {
	}
	
	public AdInfo(String packageName, String label, String version, String signature,
			int versionCode){
		this.packageName = packageName;
		this.label = label;
		this.version = version;
		this.signature = signature;
		this.versionCode = versionCode;
	}
	
	public AdInfo(String packageName, String label, String version, String signature,
			int versionCode, String category){
		this.packageName = packageName;
		this.label = label;
		this.version = version;
		this.signature = signature;
		this.versionCode = versionCode;
		this.category = category;
	}
	public AdInfo(String packageName, List permissions, String domains, String label, String description, List tags,
			int risk, String signature, int versionCode) {
		this.packageName = packageName;
		this.domains = domains;
		this.label = label;
		this.description = description;
		this.permissions = permissions;
		this.tags = tags;
		this.risk = risk;
		this.signature = signature;
		this.versionCode = versionCode;
	}

	public AdInfo(String packageName, List permissions, String domains, String label, String description, List tags,
			int risk, String signature, int versionCode, Drawable icon) {
		this.packageName = packageName;
		this.domains = domains;
		this.label = label;
		this.description = description;
		this.permissions = permissions;
		this.tags = tags;
		this.risk = risk;
		this.signature = signature;
		this.versionCode = versionCode;
		this.icon = icon;
	}

	public AdInfo(String packageName, List permissions, String domains, String label, String description, Drawable icon) {
		this.packageName = packageName;
		this.domains = domains;
		this.label = label;
		this.description = description;
		this.permissions = permissions;
		this.icon = icon;
	}

}
