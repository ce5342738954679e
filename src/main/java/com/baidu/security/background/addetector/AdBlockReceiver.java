/*
 * Handles three broadcasts. An engine-starting action launches a task that waits for the privacy
 * engine before resetting ad state. A connectivity change resets that state on a background
 * thread. A package removal clears the firewall block for the removed app's uid.
 */
package com.baidu.security.background.addetector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.baidu.security.common.Logger;

public class AdBlockReceiver extends BroadcastReceiver {
	
	final void resetAdState(Context context) {
		new Thread(new NetworkResetTask(this, context)).start();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return;
		}
		String action = intent.getAction();
		Logger.debugWithTag("jdoe", "broadcast action: " + action);
		if (action.equals("android.baidu.security.action.ENGINE_STARTING")) {
			Thread thread = new Thread(new WaitPrivacyTask(this, context));
			thread.start();
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			resetAdState(context);
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// A missing uid extra gives -1, which clearUid ignores because it only acts on uid >=
			// 0.
			int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
			AdBlockManager manager = AdBlockManager.getInstance(context);
			manager.unblockUid(uid);
		}
	}

}
