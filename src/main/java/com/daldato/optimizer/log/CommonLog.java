/*
 * Sends debug and warning messages to the Android log under one shared tag, wrapping the caller's
 * tag in brackets, so "Net" and "x" become "[Net] x". Warnings also append the throwable's full
 * stack trace.
 */
package com.daldato.optimizer.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CommonLog {

    private static final String COMMON_TAG = "CommonTools";

    public static void logDebug(String tag, String message) {
        Log.d(COMMON_TAG, formatMessage(tag, message));
    }

    public static void logWarning(String tag, String message, Throwable t) {
        Log.w(COMMON_TAG, formatMessage(tag, message + " Exception: " + stackTraceToString(t)));
    }

    private static String formatMessage(String tag, String message) {
        return "[" + tag + "] " + message;
    }

    /**
     * Turns printStackTrace output, including any causes, into a string. The argument must not be
     * null.
     */
    private static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter(1024);
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }
}
