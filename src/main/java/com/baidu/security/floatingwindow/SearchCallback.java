package com.baidu.security.floatingwindow;

/**
 * Callback interface for search start / end
 */
public interface SearchCallback {
	/**
	 * Callback for when search starts
	 */
	void onSearchStart();

	/**
	 * Callback for when search ends
	 */
	void onSearchEnd();
}
