/*
 * Declares a callback that receives an integer result code with an untyped data object.
 */
package com.baidu.sapi2;

public interface ResultCallback {
	
	void onResult(int resultCode, Object data);

}
