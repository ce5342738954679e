/*
 * Encrypts text through a native call and returns the result as trimmed Base64. It returns null
 * when either argument is empty or encryption throws.
 */
package com.baidu.security.background.backup;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.common.BaiduJni;

public final class EncryptionUtil
{
    /**
     * str is space-padded and passed first, s second, with a fixed third byte string. For example,
     * a str of length 13 has 13 % 8 = 5, so 3 spaces are added to reach 16.
     */
    public static String encrypt(final String s, String str) {
        String trim = null;
        int i = 0;
        if (!TextUtils.isEmpty((CharSequence)str) && !TextUtils.isEmpty((CharSequence)s)) {
            try {
                if (!TextUtils.isEmpty((CharSequence)str)) {
                    // Pad the plain text with spaces to a multiple of 8 characters
                    final int n = str.length() % 8;
                    if (n != 0) {
                        for (; i < 8 - n; ++i) {
                            str = str + " ";
                        }
                    }
                }
                // Padding counts chars, but getBytes uses the platform charset, so non-ASCII text
                // can yield a byte length that is not a multiple of eight.
                trim = new String(Base64.encode(new BaiduJni().encryptMessage(str.getBytes(), s.getBytes(), "cfe456+=".getBytes()), 0)).trim();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return trim;
    }
}
