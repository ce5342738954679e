/*
 * Listens for engine status broadcasts while registered and pushes the engine state into
 * MainActivity.
 */
package com.baidu.security.privacy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

final class EngineStatusReceiver extends BroadcastReceiver {
    final MainActivity activity;

    private EngineStatusReceiver(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    EngineStatusReceiver(MainActivity activity, byte ignored) {
        this(activity);
    }

    /**
     * Calls to register and unregister on activity.context must be paired; unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    final void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.security.action.INTENT_ENGINE_STATUS_CHANGED");
        activity.context.registerReceiver(this, intentFilter);
    }

    final void unregister() {
        activity.context.unregisterReceiver(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // State 0 counts as healthy. The state is always shown, and once it is healthy the app
        // list is reloaded if it was built for the other state.
        if ("com.baidu.security.action.INTENT_ENGINE_STATUS_CHANGED".equals(intent.getAction())) {
            // The state is read from the controller rather than from the intent, so the broadcast
            // only acts as a signal.
            int engineState = activity.controller.getEngineState();
            activity.engineHealthy = (engineState == 0);
            Log.d("PrivacyMainActivity", "onReceive: engineState= " + engineState);
            MainActivity.showEngineState(activity, engineState);
            if(engineState == 0) {
                MainActivity.refreshAppListIfStateChanged(activity);
            }
        }
    }
}
