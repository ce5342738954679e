package com.baidu.security.privacy.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread side of the settings screen: message 1 redraws it from the reloaded states.
 */
final class UiHandler extends Handler {
    final PermSettingsActivity activity;

    UiHandler(PermSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1 && activity.trustedCheckBox != null) {
            PermSettingsActivity.reloadAll(activity);
        }
    }
}
