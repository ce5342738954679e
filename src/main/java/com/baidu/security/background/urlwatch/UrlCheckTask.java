package com.baidu.security.background.urlwatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.security.common.DebugLog;
import com.baidu.security.cloud.filter.UrlFilterEngine;
import com.baidu.security.cloud.filter.UrlCategory;

/**
 * Decides a URL's level from its stored status, or from the cloud category when there is none.
 */
public class UrlCheckTask implements Runnable {

	private Handler handler;
	private Context context;
	private UrlRecord urlInfo;

	public UrlCheckTask(Context context, Handler handler, UrlRecord url) {
		this.context = context;
		this.handler = handler;
		urlInfo = url;
	}

	@Override
	public void run() {
		/* 先查询url的忽略状态 */
		DebugLog.debug("UrlFilterThread is running ");
		int status = UrlIntercept.checkUrlStatus(context, urlInfo.url);
		DebugLog.debug("getUrlIgnoredState level:" + status);
		// -1 means no stored status. Any other value becomes the level and is only logged, with no
		// cloud query.
		if (status != -1) {
			urlInfo.level = status;
			UrlIntercept.logUrlEvent(context, urlInfo, false);
		} else {
			UrlFilterEngine url = new UrlFilterEngine(context, handler);
			UrlCategory category = url.lookupUrlCategory(urlInfo.url);
			if (category == null) {
				DebugLog.debug("getFilterUrlResult result is null");
			} else {
				urlInfo.level = category.category;
				// Category 0 is only logged. Categories 1 and 2 go to the handler as message
				// 100002 with the record; other values only set the level.
				switch (category.category) {
				case 0:
					UrlIntercept.logUrlEvent(context, urlInfo, false);
					break;
				case 1:
				case 2:
					sendResult(
							100002,
							urlInfo);
					break;
				default:
					break;
				}
			}
		}
	}

	private void sendResult(int mode, UrlRecord o) {
		// Without a handler, the result is dropped.
		if (handler != null) {
			Message msg = new Message();
			msg.what = mode;
			msg.obj = o;
			handler.sendMessage(msg);
		}
	}

}
