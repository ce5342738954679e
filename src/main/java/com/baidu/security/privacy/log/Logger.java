package com.baidu.security.privacy.log;

import android.util.Log;

/**
 * Tagged debug log of this package; off unless enabled.
 */
public final class Logger {
    public static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
