/*
 * Handles URL-monitor messages for BaiduService. A changed bookmark record starts a background
 * check. A flagged record may show a warning dialog, which is queued in the service's pending
 * tasks.
 */
package com.baidu.security.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.baidu.security.background.urlmonitor.UrlCheckTask;
import com.baidu.security.background.urlmonitor.UrlRecord;
import com.baidu.security.background.urlmonitor.UrlUtils;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.Logger;

final class UrlMessageHandler extends Handler {
	final BaiduService service;

	UrlMessageHandler(BaiduService baiduService) {
		service = baiduService;
	}

	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 100001:
			Logger.debug("BaiduService handleMessage BOOK_MARK_CHANGED");
			UrlRecord record1 = (UrlRecord) paramMessage.obj;
			// Records without a url or time are ignored. The early return also skips the
			// superclass call at the end.
			if ((record1 == null) || (TextUtils.isEmpty(record1.url))
					|| (TextUtils.isEmpty(record1.time)))
				return;
			// Each check runs on a new thread and reports its result through serviceHandler.
			new Thread(new UrlCheckTask(service,
					service.serviceHandler, record1))
					.start();
			break;
		case 100002:
			UrlRecord record2 = (UrlRecord) paramMessage.obj;
			if (record2 == null)
				return;
			// No dialog is shown within 2000 ms of the stored last check time. For example, a
			// message arriving 1500 ms after it is dropped.
			if (System.currentTimeMillis()
					- service.preferences.getLastCheckTime() <= 2000L) {
				break;
			}

			ConfirmDialog dialog = UrlUtils
					.showWarningDialog(service, record2);
			if (dialog != null) {
				service.pendingTasks.add(dialog);
			}
			break;
		}

		super.handleMessage(paramMessage);
	}
}
