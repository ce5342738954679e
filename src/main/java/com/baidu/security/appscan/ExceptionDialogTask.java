/*
 * Opens a new exception dialog, or appends text to the one already shown for the same uid, working
 * off the main thread. Under the manager's lock it looks the uid up in exceptionDialogs. A miss
 * records a new entry and posts message 1; a hit posts message 2 with that dialog's callback.
 */
package com.baidu.security.appscan;

import android.os.Message;

import com.baidu.security.common.Logger;
import com.baidu.security.foreground.traffic.TrafficExceptionDialog;

final class ExceptionDialogTask implements Runnable {
	final TrafficExceptionManager manager;
	final TrafficExceptionInfo info;

	public void run() {
		synchronized (manager.lock) {
			ExceptionDialogInfo dialogInfo = null;
			for (int num = 0; num < manager.exceptionDialogs.size(); num++) {
				if (((ExceptionDialogInfo) manager.exceptionDialogs.get(num)).uid == info.uid) {
					dialogInfo = (ExceptionDialogInfo) manager.exceptionDialogs.get(num);
					break;
				}
			}
			if(dialogInfo == null){
				Logger.debugWithTag("traffic_exception_tag", "dlg = null, create a new one:" + info.packageName);
				// The entry is recorded before the activity starts, so a second exception for this
				// uid arriving meanwhile takes the update path instead of opening another dialog.
				manager.addDialogState(info.uid);
				String excpContent = manager.getExceptionMessage(info.label, info.type);				
				
				DialogRequest request = new DialogRequest(info,
						excpContent);
				Message msg = manager.handler.obtainMessage();
				msg.what = 1;
				msg.obj = request;
				manager.handler.sendMessage(msg);
			} else {
				Logger.debugWithTag("traffic_exception_tag", "dlg != null, update the old one:" + info.packageName);
			
				// 对话框刚显示，等待其回调注册
				if(dialogInfo.type == 1){
					// Waits up to one second for onExceptionDialogUpdated to register the callback
					// and notify the lock; wait releases the lock while it waits.
					try {						
                		manager.lock.wait(1000);        				
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}					
				}
				TrafficExceptionDialog dialogCallback = dialogInfo.dialogCallback;
				// If no callback has arrived by now, the new text is dropped.
				if (dialogCallback != null) {				
					String excpContent = manager.getExceptionMessage(info.label, info.type);	
					DialogUpdate update = new DialogUpdate(dialogCallback,
							excpContent);
					Message msg = manager.handler.obtainMessage();
					msg.what = 2;
					msg.obj = update;
					manager.handler.sendMessage(msg);
				}
			}
		}
	}

	ExceptionDialogTask(TrafficExceptionManager exceptionManager,
			TrafficExceptionInfo exceptionInfo) {
		super();
		manager = exceptionManager;
		info = exceptionInfo;
	}
}
