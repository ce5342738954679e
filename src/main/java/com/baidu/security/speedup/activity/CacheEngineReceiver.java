/*
 * Broadcast receiver, registered on the application context, that listens for engine status change
 * broadcasts. On each one it asks the activity for message 7 one second later, which is
 * MainHandler's code for re-reading root and engine state.
 */
package com.baidu.security.speedup.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.security.speedup.util.AppLogger;

final class CacheEngineReceiver extends BroadcastReceiver {

    final AccelerationGuideActivity activity;
    CacheEngineReceiver(AccelerationGuideActivity activity){
        this.activity = activity;
    }
    public final void register(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.security.action.INTENT_ENGINE_STATUS_CHANGED");
        // Because registration is on the application context, unregister must come after a
        // successful register. Otherwise Android throws IllegalArgumentException.
        activity.appContext.registerReceiver(this, filter);
    }

    public final void unregister(){
        activity.appContext.unregisterReceiver(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.security.action.INTENT_ENGINE_STATUS_CHANGED".equals(action)) {
            AppLogger.log("AccelerationGuideActivity" , " onReceive receiver");
            activity.sendDelayedMessage(7, 1000L);
        }
    }
}
