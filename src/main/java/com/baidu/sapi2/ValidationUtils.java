/*
 * Static checks on the length and format of user input, plus a helper that opens a URL in the
 * browser; every check returns false for null.
 */
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

public class ValidationUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * 调起浏览器访问
     */
    public static boolean openUrlInBrowser(String url, Context context) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);

            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isShortText(String username) {
        // Accepts 1 to 14 characters, so "a" passes here but fails isValidUsername, which needs at
        // least 2.
        return (username != null) && !username.equals("") && (username.length() <= 14);
    }

    public static boolean isValidUsername(String text) {
        return text != null && (text.length() >= 2 && text.length() <= 14);
    }

    /**
     * Checks length only, so "abcdef" passes as well as "123456".
     */
    public static boolean isSixDigitCode(String text) {
        return text != null && text.length() == 6;
    }

    /**
     * Passwords are 6 to 14 characters.
     */
    public static boolean isValidPassword(String text) {
        return text != null && text.length() >= 6 && text.length() <= 14;
    }

    public static boolean isValidEmail(String email) {
        return ValidationUtils.isNotEmpty(email)
                && Pattern
                        .matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$",
                                email);
    }

    /**
     * Behaves exactly like isNotEmpty.
     */
    public static boolean hasContent(String content) {
        return content != null && content.length() > 0;
    }

}
