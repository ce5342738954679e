/*
 * Receiver owned by SecurityMainActivity for the display_rootprompt_dlg_action1 broadcast.
 * register and unregister bind it to the activity. On a matching broadcast it asks the activity to
 * start the engine with promptStartEngine(true), but only while engineHealthy is false.
 */
package com.baidu.security.foreground.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.security.common.Logger;

public class SecurityMainActivity$RootPromptDlgReceiver extends BroadcastReceiver {
    final SecurityMainActivity activity;

    public SecurityMainActivity$RootPromptDlgReceiver(SecurityMainActivity activity) {
        this.activity = activity;
    }

    public final void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("display_rootprompt_dlg_action1");
        // Only this one action passes the filter, yet onReceive checks the action again and
        // ignores a null intent.
        activity.registerReceiver(this, intentFilter);
    }

    public final void unregister() {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // if the intent action is the root prompt dialog action
        if (intent != null && "display_rootprompt_dlg_action1".equals(intent.getAction())) {
            if (!activity.engineHealthy) { //if the engine did not started
                // start the engine
                Logger.debug("received ACTION_ROOT_PROMPT_DLG action then start engine");
                activity.promptStartEngine(true);
            }

        }
    }
}
