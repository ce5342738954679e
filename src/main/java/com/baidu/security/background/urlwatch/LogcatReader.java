package com.baidu.security.background.urlwatch;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.common.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Gets URLs by reading logcat output, filtered by tag, for activity launches and webkit requests.
 */
public class LogcatReader implements InterceptListener {
	private Context context;
	private Handler handler;
	private Process logProcess;
	private BufferedReader logReader;

	public LogcatReader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public synchronized void onAllowed() {
		readLogcat();
	}

	@Override
	public synchronized void onBlocked() {
		DebugLog.debug("closeLogReader");

		// Destroying the process closes the stream the worker thread reads.
		if (logProcess != null) {
			logProcess.destroy();
		}

		if (logReader != null) {
			try {
				logReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开启线程以读取Logcat
	 */
	public void readLogcat() {
		DebugLog.debug("readLog");
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						try {
							// Clears the log first so entries written before the start are not
							// reported.
							Runtime.getRuntime().exec("logcat -c");
							// -s shows only these three tags, silencing all others.
							logProcess = Runtime.getRuntime().exec(
									"logcat -s ActivityManager SearchDialog webkit");
							logReader = new BufferedReader(
									new InputStreamReader(logProcess
											.getInputStream()), 1024);
							String line = null;
							// Each matching line starts its own check thread.
							while ((line = logReader.readLine()) != null) {
								// 判断是否是打开某个activity的动作
								if (UrlIntercept.isActivityLaunch(line)) {
									String url = UrlIntercept
											.extractDatUrl(line);
									if (!TextUtils.isEmpty(url)
											&& !url.equals("about:blank")) {
										UrlRecord viewInfo = new UrlRecord();
										viewInfo.url = url;
										viewInfo.time = String.valueOf(System
												.currentTimeMillis());
										// Type 1 matches the stock browser kind.
										viewInfo.type = 1;
										UrlCheckTask task = new UrlCheckTask(
												context, handler, viewInfo);
										new Thread(task).start();
									}
								} else if (UrlIntercept.isGuessRequest(line)) {
									String url = UrlIntercept
											.extractQueuedUrl(line);
									if (!TextUtils.isEmpty(url)
											&& !url.equals("about:blank")) {
										if (!url.contains("http://")
												&& !url.contains("https://")
												&& !url.contains("ftp://")) {
											url = "http://" + url;
										}
										UrlRecord viewInfo = new UrlRecord();
										viewInfo.url = url;
										viewInfo.time = String.valueOf(System
												.currentTimeMillis());
										viewInfo.type = 1;
										DebugLog.debug("match webkit****************************"
												+ "url:" + url);
										UrlCheckTask task = new UrlCheckTask(
												context, handler, viewInfo);
										new Thread(task).start();
									}
								}
								// 在此对logcat清屏
								Runtime.getRuntime().exec("logcat -c");
							}
						} catch (Exception e) {

						} finally {
							if (logProcess != null) {
								logProcess.destroy();
							}
							try {
								if (logReader != null) {
									logReader.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();

	}
}
