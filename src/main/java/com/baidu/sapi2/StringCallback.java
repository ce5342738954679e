/*
 * Declares a callback that delivers a single string result, such as the session passed back by
 * login.
 */
package com.baidu.sapi2;

public interface StringCallback {
	void onResult(String result);
}
