/*
 * Receiver owned by SecurityListActivity for the display_rootprompt_dlg_action2 broadcast.
 * register and unregister bind it to the activity. Each matching broadcast is removed as sticky
 * before access$600 is asked to show the start-engine dialog.
 */
package com.baidu.security.foreground.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SecurityListActivity$RootPromptDlgReceiver extends BroadcastReceiver {
    final SecurityListActivity activity;

    public SecurityListActivity$RootPromptDlgReceiver(SecurityListActivity activity) {
        this.activity = activity;
    }

    public final void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("display_rootprompt_dlg_action2");
        activity.registerReceiver(this, intentFilter);
    }

    public final void unregister() {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "display_rootprompt_dlg_action2".equals(intent.getAction())) {
            // Removing the sticky copy stops the same broadcast from being delivered again the
            // next time a receiver registers for it.
            activity.removeStickyBroadcast(intent);
            SecurityListActivity.access$600(activity, true);
        }
    }
}
