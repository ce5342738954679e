/*
 * Handles the main defense switch. Turning it on records a state event only when the stored
 * preference was off, then enables defense; turning it off only shows dialog 0.
 */
package com.baidu.security.privacy.ui;

import android.util.Log;
import android.widget.CompoundButton;

import com.baidu.security.database.BehaviorDatabase;

final class MainSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    MainSwitchListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        Log.d("PrivacyMainActivity", (new StringBuilder()).append("PrivacyMainActivity:switch onCheckedChanged=").append(flag).toString());

        if (flag) {
            // The preference defaults to true when the key is absent, so the event is sent only
            // when the stored value is false. A null prefs skips the event but still enables
            // defense.
            if (activity.prefs != null && activity.prefs.getBoolean("defense_enabled", true) != flag) {
                BehaviorDatabase.getInstance(activity).sendState("1003001", 1);
            }
            activity.setDefenseEnabled(true);
        } else {
            activity.showDialog(0);
        }
    }
}
