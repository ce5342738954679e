/*
 * Gates Android logcat output and an optional append-only log file behind public static switches.
 * The enabled flag gates all logcat output; writeLog also needs fileLogEnabled, then echoes to
 * logcat and appends one line to the file at logFilePath. The writer and date format are shared
 * static state: openWriter creates them lazily, and each writeLog call opens, writes, flushes and
 * closes the file, so no handle stays open between successful calls.
 */
package com.baidu.security.common;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {

    /**
     * Used only by the one-argument debug; the two-argument overload takes its own tag.
     */
    public static String tag = "bdlog";
    public static boolean enabled = false;
    public static boolean fileLogEnabled = false;
    /**
     * Read on each open and by deleteLogFile, so a change applies from the next write or delete.
     */
    public static String logFilePath = "mnt/sdcard/ubc.log";
    private static BufferedWriter writer = null;
    private static SimpleDateFormat dateFormat = null;

    public static void debug(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void error(String message) {
        if (enabled) {
            Log.e("bglog", message);
        }
    }

    /**
     * An entry is the tag, then the bracketed timestamp, then the text, with no separator between
     * tag and timestamp; any exception, including failing to open the file, is printed and
     * swallowed.
     */
    public static void writeLog(String tag, String strings) {
        if (enabled && fileLogEnabled) {
            Log.d(tag, strings);
            try {
                openWriter();
                writer.write(tag);
                writer.write(dateFormat.format(new Date()));
                writer.write(strings);
                writer.newLine();
                writer.flush();
                closeWriter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void deleteLogFile() {
        File f = new File(logFilePath);
        // The isFile check makes this do nothing for a missing path or a directory.
        if (f.isFile() && f.exists()) {
            f.delete();
        }
    }

    private static void openWriter() throws IOException {
        if (writer == null) {
            // The true flag appends instead of truncating; 2048 is the buffer size in characters.
            writer = new BufferedWriter(new FileWriter(logFilePath, true), 2048);
        }

        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("[yy-MM-dd hh:mm:ss]: ");
        }
    }

    private static void closeWriter() throws IOException {
        writer.close();
        // Clearing the field makes the next openWriter reopen the file.
        writer = null;
    }
}
