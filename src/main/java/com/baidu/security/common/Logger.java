/*
 * Static logging switchboard: debug, debugWithTag and error write to the Android log only while
 * enabled is true, and logToFile also appends a timestamped line to logFilePath when
 * fileLogEnabled is set too; deleteLogFile removes that file.
 */
package com.baidu.security.common;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {
	public static String tag = "bdlog"; // tag for log
	public static boolean enabled = false; // log control flag
	public static boolean fileLogEnabled = false; // file log control flag
	public static String logFilePath = "mnt/sdcard/ubc.log";

	static private BufferedWriter writer = null;
	static private SimpleDateFormat dateFormat = null;

	
	public static void debug(String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void debugWithTag(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Logs under the fixed tag "bglog", not the tag field.
	 */
	public static void error(String msg) {
		if (enabled) {
			Log.e("bglog", msg);
		}
	}

	public static void logToFile(String prefix, String msg) {
		if(enabled && fileLogEnabled){
			Log.d(prefix, msg);
			try{
				// The writer is opened in append mode on each call and closed and nulled at the
				// end, so every line reaches disk at once and no handle stays open between calls.
				if(writer == null){
					writer = new BufferedWriter(new FileWriter(logFilePath, true), 2048);
				}
				if(dateFormat == null){
					dateFormat = new SimpleDateFormat("[yy-MM-dd hh:mm:ss]: ");
				}
				writer.write(prefix);
				writer.write(dateFormat.format(new Date()));
				writer.write(msg);
				writer.newLine();
				writer.flush();
				writer.close();
				writer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void deleteLogFile(){
		File file = new File(logFilePath);
		if(file.isFile() && file.exists()){
			file.delete();
		}
	}
}
