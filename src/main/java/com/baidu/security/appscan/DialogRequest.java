/*
 * Pairs an exception with its message for MainHandler's message 1.
 */
package com.baidu.security.appscan;

final class DialogRequest {
	public TrafficExceptionInfo info;
	public String message;

	public DialogRequest(TrafficExceptionInfo info, String message) {
		this.info = info;
		this.message = message;
	}
}
