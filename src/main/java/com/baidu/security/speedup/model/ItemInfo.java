/*
 * Plain holder of descriptive strings for one app. Every field is public and stays null until
 * assigned.
 */
package com.baidu.security.speedup.model;

/**
 * @name ItemInfo.java
 */
public final class ItemInfo
{
	public String versionName;
	public String packageName;
	public String appName;
	public String summary;
	public String sourceDir;
	public String iconUrl;
}
