/*
 * Holds one observed URL with its browser type, risk level and time as a millisecond string.
 */
package com.baidu.security.background.urlmonitor;

public final class UrlRecord {

	public String url;
	public int source;
	public int level;
	public String time;

}
