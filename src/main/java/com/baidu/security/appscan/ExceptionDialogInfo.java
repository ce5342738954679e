/*
 * Records one exception dialog for a uid: type 1 until its callback registers, then 2; time, taken
 * at creation, starts the five-minute cut-off countdown.
 */
package com.baidu.security.appscan;

import com.baidu.security.foreground.traffic.TrafficExceptionDialog;

final class ExceptionDialogInfo
{	
	public TrafficExceptionDialog dialogCallback;
	public int uid;
	public int type;
	public long time; 
	
	public ExceptionDialogInfo(int uid, int type, TrafficExceptionDialog callback){
		this.uid = uid;
		this.type = type;
		this.dialogCallback = callback;
		time = System.currentTimeMillis();
	}
}
