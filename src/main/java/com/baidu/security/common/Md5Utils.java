/*
 * MD5 helpers that hash a file's bytes or a string's bytes and return the 16-byte digest as 32
 * lowercase hex characters. Two encoders produce the same hex text, one by division and remainder
 * and one by shifting and masking.
 */
package com.baidu.security.common;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public final class Md5Utils {

	private static final int IO_BUFF_SIZE = 8192;

	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
	private static final char[] HEX_DIGITS_ = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String md5OfFile(File file) {
		String value = null;

		// A null or missing file, or any exception while hashing, yields null.
		if (file == null) {
			return value;
		}

		if (file.exists()) {
			FileInputStream in = null;
			byte[] buff = new byte[IO_BUFF_SIZE];
			int len = 0;
			MessageDigest digest = null;

			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);

				// Reads in 8192-byte chunks and feeds only the len bytes actually read, since the
				// last chunk is usually partial.
				while ((len = in.read(buff)) != -1) {
					digest.update(buff, 0, len);
				}

				byte[] bt = digest.digest();
				value = bytesToHexChars(bt);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream even when reading throws.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return value;
	}

	public static String md5OfString(String content) {
		String res = null;

		// Null or empty input returns null without hashing.
		if (!TextUtils.isEmpty(content)) {
			String strTemp = new String(content);
			// if hashing fails, the copy of the input is returned
			res = strTemp;
			try {
				MessageDigest mdTemp = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, so the digest of non-ASCII text
				// depends on it.
				mdTemp.update(strTemp.getBytes());
				byte[] bytes = mdTemp.digest();
				res = bytesToHex(bytes);
			} catch (Exception e) {
			}
		}

		return res;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff maps a negative byte into 0..255. For example, byte -1 becomes
			// 255, giving indexes 15 and 15 and the text "ff".
			int byteInt = bytes[i] & 0xff;
			int indexHigh = byteInt / 16;
			int indexLow = byteInt % 16;
			hexString.append(HEX_DIGITS[indexHigh]);
			hexString.append(HEX_DIGITS[indexLow]);
		}

		return hexString.toString();
	}

	private static String bytesToHexChars(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			int byteInt = bytes[i] & 0xff;
			// The upper nibble is written first, then the lower: byte 0x3c gives '3' then 'c'.
			hexChars[i * 2] = HEX_DIGITS_[byteInt >>> 4];
			hexChars[i * 2 + 1] = HEX_DIGITS_[byteInt & 0x0f];
		}

		return new String(hexChars);
	}

}
