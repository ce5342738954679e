/*
 * Serializable value holder for one ad's settings, with its domains and ips kept as arrays.
 */
package com.baidu.security.background.addetector;

import java.io.Serializable;

public final class AdConfig implements Serializable {
	public String summary;
	public String url;
	public String[] domains;
	public String[] ips;
	public String name;
	public String title;
	public int type;
}
