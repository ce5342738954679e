/*
 * Handles any broadcast routed to this receiver by logging its action, then reporting the app
 * alive through the shared state reporter.
 */
package com.baidu.security.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.security.common.DebugLog;
import com.baidu.security.common.StateReporter;

public class AliveReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action still logs, as the text "null".
		DebugLog.debug("AliveReceiver", "Received: " + intent.getAction());
        StateReporter.getInstance(context).reportAlive();
	}

}
