/*
 * Pairs a registered dialog callback with new text, so MainHandler's message 2 can append it on
 * the main thread.
 */
package com.baidu.security.appscan;

import com.baidu.security.foreground.traffic.TrafficExceptionDialog;

final class DialogUpdate {	
	public DialogUpdate(TrafficExceptionDialog exceptionDialog, String message){
        dialogCallback = exceptionDialog;
        this.message = message;

	}

	public TrafficExceptionDialog dialogCallback;	
	public String message;
}
