/*
 * Runs logcat filtered to the ActivityManager, SearchDialog and webkit tags and scans each line
 * for a URL being opened. Lines logging a browser activity start yield the URL from the intent's
 * dat or S.query field; other lines yield the text after a webkit guessURL message. Each URL found
 * becomes a UrlRecord checked by a new UrlCheckTask thread, and the log is cleared after every
 * line. The process and reader live on the owning LogcatMonitor so stop can end the loop, and both
 * are released in finally.
 */
package com.baidu.security.background.urlmonitor;

import android.text.TextUtils;

import com.baidu.security.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.regex.Pattern;

final class LogcatReaderTask implements Runnable {

	final LogcatMonitor owner;

	LogcatReaderTask(LogcatMonitor owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// Clearing first keeps entries logged earlier from being reported as new visits.
			Runtime.getRuntime().exec("logcat -c");
			owner.process = Runtime.getRuntime().exec(
					"logcat -s ActivityManager SearchDialog webkit");
			owner.reader = new BufferedReader(new InputStreamReader(
					owner.process.getInputStream()), 1024);
			String line = "";
			while ((line = owner.reader.readLine()) != null) {
				String url = "";
				// The lookaheads require an ActivityManager or SearchDialog tag, the word
				// Starting, and a component beginning with com.android.browser/ or android/.
				if (Pattern
						.compile(
								"(?=.*(ActivityManager|SearchDialog).*)(?=.*Starting.*)(?=.*=\\{?(com\\.android\\.browser|android)/.*).*")
						.matcher(line).matches()) {
					// 从 Intent 日志的 dat 或 S.query 字段中截取 url
					int beginIndex = -1;
					int endIndex = 0;
					if (line.contains("dat") && line.contains("cmp")) {
						// Adding 4 skips the "dat=" prefix, so the URL runs up to the cmp field.
						beginIndex = line.indexOf("dat") + 4;
						endIndex = line.indexOf("cmp");
					}
					
					// When both pairs are present S.query wins because it is assigned second;
					// adding 8 skips "S.query=" and subtracting 1 drops the character before
					// S.user_query.
					if (line.contains("S.query") && line.contains("S.user_query")) {
						beginIndex = line.indexOf("S.query") + 8;
						endIndex = line.indexOf("S.user_query") - 1;
					}
					
					// If neither pair matched, beginIndex stays -1 and url stays empty, so nothing
					// is reported for this line.
					if (beginIndex != -1 && endIndex != -1) {
					    url = (String) line.subSequence(beginIndex, endIndex);
						url = url.trim();
						
						// 去掉 url 后面的 flg= 部分
						if (url.contains("flg=")) {
							int last = url.indexOf("flg=");
							url = (String) url.subSequence(0, last);
							url = url.trim();
						}
						
						
						try {
							// Turns percent escapes such as %2F back into characters, using the
							// platform default charset.
							url = URLDecoder.decode(url);
						} catch (IllegalArgumentException e) {
							// Malformed escapes are left as logged.
						}
						Logger.debug("url----" + url);
					}

					if (!TextUtils.isEmpty(url) && !url.equals("about:blank")) {
						UrlRecord record = new UrlRecord();
						record.url = url;
						record.time = String.valueOf(System.currentTimeMillis());
						record.source = BrowserEntry.BROWSER_TYPE_OTHER;

						// 启动一个异步线程开始过滤url，并启动提示界面
						Thread t = new Thread(new UrlCheckTask(owner.context,
								owner.handler, record));
						t.start();
					}
				} else {
					Logger.debug("webkitMatch" + line);
					boolean webkitMatch = line.contains("guessURL before queueRequest:");
					if (webkitMatch) {
						String[] split = line.split("queueRequest:");
						String temp = split[1].trim();

						if (!TextUtils.isEmpty(temp)
								&& !temp.equals("about:blank")) {
							if (!temp.contains("http://")
									&& !temp.contains("https://")
									&& !temp.contains("ftp://")) {
								temp = "http://" + temp;
							}

							UrlRecord record = new UrlRecord();
							record.url = temp;
							record.time = String.valueOf(System
									.currentTimeMillis());
							record.source = BrowserEntry.BROWSER_TYPE_OTHER;
							Logger.debug("match webkit****************************url:"
									+ temp);

							// 启动一个异步线程开始过滤url，并启动提示界面
							Thread t = new Thread(new UrlCheckTask(
									owner.context, owner.handler, record));
							t.start();
						}
					}
				}
				Runtime.getRuntime().exec("logcat -c");
			}
		} catch (Exception e) {
		} finally {

			// Runs however the loop ends, including when stop closes the reader while readLine is
			// waiting.
			if (owner.process != null) {
				owner.process.destroy();
			}
			try {
				if (owner.reader != null) {
					owner.reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
