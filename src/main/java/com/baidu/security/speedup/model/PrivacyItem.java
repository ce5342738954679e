package com.baidu.security.speedup.model;

import com.baidu.security.privacy.model.PrivacyInfo;

/**
 * @name PrivacyItem.java
 */
public final class PrivacyItem extends ListItem 
{
	/**
	 * Pairs a list row with its PrivacyInfo and a free-form tag; both are null until set.
	 */
	private PrivacyInfo privacyInfo;
	private String tag;
	
	public final PrivacyInfo getPrivacyInfo()
	{
		return privacyInfo;
	}
	
	public final void setPrivacyInfo(PrivacyInfo paramPrivacy)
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
