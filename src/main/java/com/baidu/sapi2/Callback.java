package com.baidu.sapi2;

/**
 * Callback:回调函数
 * 
 * 不带任何参数，无返回值 在回调的时候调用。
 * 
 */
public interface Callback {
	/**
	 * Signals completion only; no data or status is passed back.
	 */
	void onDone();
}
