/*
 * Immutable record of one detected traffic exception. It holds the app, its uid, a type code that
 * picks the dialog message in getExceptionMessage, and the time of the scan that found it. The
 * copy constructor is used when TrafficExceptionList stores an exception.
 */
package com.baidu.security.appscan;

import com.baidu.security.common.Logger;

public final class TrafficExceptionInfo {
	public final String label;// 包名label
	public final String packageName;// 包名
	public final int uid;// UID
	public final int type;// 异常类型
	public final long time;// 流量异常检测点的时间

	public TrafficExceptionInfo(String packagename, String label, int uid, int type, long time) {
		this.label = label;
		packageName = packagename;
		this.uid = uid;
		this.type = type;
		this.time = time;
	}
	
	public TrafficExceptionInfo(TrafficExceptionInfo trafficExceptionInfo) {
		label = trafficExceptionInfo.label;
		packageName = trafficExceptionInfo.packageName;
		uid = trafficExceptionInfo.uid;
		type = trafficExceptionInfo.type;
		time = trafficExceptionInfo.time;
	}

	/**
	 * Prints the fields in the column order of addException's header line.
	 */
	public final void logInfo() {
		Logger.debug((new StringBuilder()).append(label).append(" : ")
				.append(packageName).append(" : ").append(uid)
				.append(" : ").append(type).append(" : ").append(time)
				.toString());
	}
}
