package com.baidu.security.background.urlmonitor;

/**
 * Common start and stop contract for the bookmark and logcat monitors.
 */
public interface UrlMonitor {

	/**
	 * start listening the URL.
	 */
	public void start2();

	/**
	 * no more listening work.
	 */
	public void stop();

}
