/*
 * Runs on the main looper and turns the three message codes posted by worker threads into UI work:
 * 0 delivers the refreshed app list to listeners, 1 starts the exception dialog activity, and 2
 * appends text to an open dialog.
 */
package com.baidu.security.appscan;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.security.common.Logger;
import com.baidu.security.foreground.traffic.TrafficExceptionDialog;
import com.baidu.security.foreground.traffic.TrafficExceptionDlgActivity;

import java.util.Iterator;

final class MainHandler extends Handler{
	final TrafficExceptionManager manager;
	
	public MainHandler(TrafficExceptionManager manager, Looper looper) {
        super(looper);
        this.manager = manager;        
        Logger.debug("ExceptionTrafficManager: MainHandler runs in thread:" + Thread.currentThread().getId());
    }
	
	public void handleMessage(Message msg) {
		switch (msg.what) {		
		case 0:
			for (Iterator iterator = manager.listeners
					.iterator(); iterator.hasNext();) {
				TrafficListener listener = (TrafficListener) iterator.next();
				if (listener != null)
					listener.onAppListLoaded(manager.appList);
			}

			break;
		case 1:
			DialogRequest request = (DialogRequest) msg.obj;
			TrafficExceptionInfo info = request.info;
			String excpContent = request.message;			
			
			Intent intent = new Intent(manager.context,
					TrafficExceptionDlgActivity.class);
			intent.putExtra("key_uid", info.uid);
			intent.putExtra("key_packagename", info.packageName);
			intent.putExtra("key_label", info.label);
			intent.putExtra("key_exception", excpContent);
			// NEW_TASK allows starting from a non-activity context, and MULTIPLE_TASK lets another
			// dialog open in a new task while one is already showing.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			manager.context.startActivity(intent);

			break;
		case 2:
			DialogUpdate update = (DialogUpdate) msg.obj;
			TrafficExceptionDialog dialogCallback = update.dialogCallback;
			String exception = update.message;			
			// Message 2 is only built by ExceptionDialogTask after it checks that the callback is
			// non-null.
			dialogCallback.addContent(exception);
			break;
		}
	}
}
