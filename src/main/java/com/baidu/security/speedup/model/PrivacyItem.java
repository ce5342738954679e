/*
 * List row that wraps an auto-launch app record plus a free-form tag string. Both are plain
 * get/set fields with no checks and stay null until set.
 */
package com.baidu.security.speedup.model;

import com.baidu.security.privacy.autolaunch.AutoLaunchAppInfo;

/**
 * @name PrivacyItem.java
 */
public final class PrivacyItem extends ListItem 
{
	private AutoLaunchAppInfo privacyInfo;
	private String tag;
	
	public final AutoLaunchAppInfo getPrivacyInfo()
	{
		return privacyInfo;
	}
	
	public final void setPrivacyInfo(AutoLaunchAppInfo paramPrivacy)
	{
		privacyInfo = paramPrivacy;
	}
	
	public final void setTag(String paramString)
	{
		tag = paramString;
	}
	
	public final String getTag()
	{
		return tag;
	}
}
