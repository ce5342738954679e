/*
 * Handles messages for the security list activity: message 45000 makes it update its activity
 * flags, and every other message is ignored.
 */
package com.baidu.security.foreground.main;

import android.os.Handler;
import android.os.Message;

final class SecurityListHandler extends Handler {
    
    final SecurityListActivity activity;
    
    SecurityListHandler(SecurityListActivity securityListActivity) {
        activity = securityListActivity;
    }
    
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 45000:
                activity.updateActivityFlags();
                break;
        }
    }
}
