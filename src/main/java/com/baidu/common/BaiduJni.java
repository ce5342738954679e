/*
 * Loads the BaiduJni native library when the class is first initialised and declares three native
 * methods that take a key and IV and run in that library.
 */
package com.baidu.common;

public class BaiduJni {

	static {
		try {
			System.loadLibrary("BaiduJni");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public native void encryptFile(String fileJson, String fileFix, byte[] key,
			byte[] bytesIV);

	public native void decryptFile(String fileJson, String fileFix, byte[] key,
			byte[] bytesIV);

	public native byte[] encryptMessage(byte[] key, byte[] bytesIV, byte[] msg);
}
