/*
 * App list entry that adds auto-launch info and a summary text to the base app fields.
 */
package com.baidu.security.speedup.model;

import com.baidu.security.privacy.autolaunch.AutoLaunchAppInfo;

public class PrivacyAppItem extends AppItem {

	private AutoLaunchAppInfo privacyInfo;
	private String summary;

	public AutoLaunchAppInfo getPrivacyInfo() {
		return privacyInfo;
	}

	public void setPrivacyInfo(AutoLaunchAppInfo val) {
		this.privacyInfo = val;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String val) {
		this.summary = val;
	}

}
