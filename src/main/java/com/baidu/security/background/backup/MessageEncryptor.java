/*
 * Encrypts a message with a key string through a native routine and returns the result as trimmed
 * Base64 text. It returns null when either input is empty or when encryption throws.
 */
package com.baidu.security.background.backup;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.common.BaiduJni;

/**
 * 用于加密消息
 */
public class MessageEncryptor {

	/**
	 * 对消息进行加密，结果为Base64编码
	 */
	public static String encrypt(String cid, String message) {
		if (TextUtils.isEmpty(message) || TextUtils.isEmpty(cid)) {
			return null;
		}

		try {
			byte[] source = padToBlockSize(message).getBytes();
			byte[] initVector = "CHANGEME".getBytes();

			BaiduJni jni = new BaiduJni();
			byte[] uid = jni.encryptMessage(source, cid.getBytes(), initVector);

			return new String(Base64.encode(uid, Base64.DEFAULT)).trim();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 用空格补齐字符串，使其长度为8的倍数
	 * @param text
	 * @return
	 */
	private static String padToBlockSize(String text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		int blockSize = 8;

		// Padding counts characters, not bytes: a 13-character text gives 13 % 8 = 5, so 3 spaces
		// are added to reach 16.
		int fillCount = text.length() % blockSize;
		if (fillCount != 0) {
			for (int i = 0; i < blockSize - fillCount; i++) {
				text = text + " ";
			}
		}

		return text;
	}
}
