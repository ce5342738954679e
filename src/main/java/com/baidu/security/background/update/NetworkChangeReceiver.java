/*
 * Forwards every broadcast it receives to the UpdateManager singleton's connectivity handler,
 * passing the context and intent through after a debug log line. It does no filtering of its own.
 */
package com.baidu.security.background.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.security.common.DebugLog;
import com.daldato.appupdate.UpdateManager;

/**
 * Handle network change event for auto update scenerio.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debug("NetworkChangeReceiver", "NetworkChangeReceiver ________________!!");
        UpdateManager.getInstance(context).onConnectivityChanged(context, intent);
    }

}
