/*
 * Detects URLs opened in the browser by reading logcat on a LogcatReaderTask thread, which stores
 * its logcat process and reader back into this object. stop destroys that process and closes the
 * reader, which ends the reading loop; before the task has set them, stop does nothing.
 */
package com.baidu.security.background.urlmonitor;

import android.content.Context;
import android.os.Handler;

import com.baidu.security.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;

public final class LogcatMonitor implements UrlMonitor {

	Context context;
	Handler handler;
	Process process;
	BufferedReader reader;

	public LogcatMonitor(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public synchronized void start2() {
		Logger.debug("readLog");
		Thread t = new Thread(new LogcatReaderTask(this));
		t.start();
	}

	@Override
	public synchronized void stop() {
		Logger.debug("closeLogReader");
		if (process != null) {
			process.destroy();
		}
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
