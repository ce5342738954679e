/*
 * Java binding to the native acs library, which is loaded once when this class is first
 * initialised.
 */
package com.baidu.acs;

public class AcsNative {
	static {
		System.loadLibrary("acs");
	}
	
	public native int acsInit(String path);

	public native ScanResult acsScan(String path);

	public native int acsSetMode(int mode);

	public native void acsRelease();
	
	public native int acsUpdateDatabase(String path);

}
