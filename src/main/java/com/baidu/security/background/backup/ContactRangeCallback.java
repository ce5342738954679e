/*
 * Callback interface that reports a position and a count.
 */
package com.baidu.security.background.backup;

public interface ContactRangeCallback {
	
	public void onRangeChanged(int position, int count);

}
