/*
 * Plain holder of public text fields describing one app.
 */
package com.baidu.security.speedup.model;

public class AppInfo {
	public String source;
	public String title;
	public String packageName;
	public String description;
	public String version;
	public String path;
}
