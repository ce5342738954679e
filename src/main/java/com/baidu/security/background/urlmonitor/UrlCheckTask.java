/*
 * Classifies one UrlRecord on a background thread and decides whether to log it or warn. A URL
 * already stored as ignored is logged at its stored level without a lookup; otherwise the
 * UrlFilterEngine category decides: 0 is logged, 1 or 2 is posted to the handler as message 100002
 * for the warning dialog, and any other value is dropped.
 */
package com.baidu.security.background.urlmonitor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.security.cloud.filter.UrlCategory;
import com.baidu.security.cloud.filter.UrlFilterEngine;
import com.baidu.security.common.Logger;
import com.baidu.security.database.IgnoredUrlStore;

public final class UrlCheckTask implements Runnable {

	private Context context;
	private UrlRecord record;
	private Handler handler;

	public UrlCheckTask(Context context, Handler handler, UrlRecord record) {
		this.context = context;
		this.handler = handler;
		this.record = record;
	}

	@Override
	public void run() {
		Logger.debug("UrlFilterThread is running ");
		UrlCategory result = null;
		int level = getUrlIgnoredState(context, record.url);
		Logger.debug("getUrlIgnoredState level:" + level);

		// 已经被忽略
		if (level != -1) {
			record.level = level;
			UrlUtils.insertLog(context, record, false);
		} else {
			UrlFilterEngine engine = new UrlFilterEngine(context, handler);
			result = engine.lookupUrlCategory(record.url);
			
			// A null result leaves the record neither logged nor shown.
			if (result == null) {
				Logger.debug("getFilterUrlResult result is null");
			} else {
				record.level = result.category;
				
				switch (result.category) {
				case 0:
					UrlUtils.insertLog(context, record, false);
					break;
				case 1:
				case 2:
					// 通知界面弹出警告对话框
					if (handler != null) {
						// record.level already holds the category that showWarningDialog uses to
						// choose its message.
						Message message = new Message();
						message.what = 100002;
						message.obj = record;
						handler.sendMessage(message);
					}
					break;
				default:
					// nothing
					break;
				}	
			}
		}
	}

	/**
	 * 检查url是否已经被处理，如果已经处理放回忽略的分类；否者返回-1
	 */
	private int getUrlIgnoredState(Context context, String url) {
		IgnoredUrlStore store = new IgnoredUrlStore(context);
		int level = -1;
		String urlAddr = UrlUtils.formatUrl(url);
		// formatUrl gives null when the URL has no authority, and that is treated as not ignored.
		if (urlAddr == null) {
			return -1;
		}

		level = store.getIgnoredLevel(urlAddr);

		return level;
	}

}
