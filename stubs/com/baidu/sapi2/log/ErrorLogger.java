// Stand-in for the account SDK's error log (outside code; see README): writes to the Android log.
package com.baidu.sapi2.log;

import android.util.Log;

public class ErrorLogger {
    public static void log(Exception e) {
        Log.w("sapi", e);
    }
}
