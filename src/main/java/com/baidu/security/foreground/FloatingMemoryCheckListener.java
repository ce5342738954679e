/*
 * Listener on the memory floating window switch. It saves the state and starts or stops
 * FloatingManagerService. It also enables or greys out the whole-floating row, title and switch,
 * so that option can be used only while this switch is on.
 */
package com.baidu.security.foreground;

import android.content.Intent;
import android.graphics.Color;
import android.widget.CompoundButton;

import com.baidu.security.floatingwindow.FloatingManagerService;

final class FloatingMemoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    FloatingMemoryCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            activity.settingsPrefs.setDisplayMemoryFloating(true);
            // Turning on starts the service with an explicit intent. Turning off goes through the
            // service's static requestStop instead.
            activity.startService(new Intent(activity, FloatingManagerService.class));
            activity.showFloatingWholeBtn.setEnabled(true);
            activity.showFloatingWholeTitle.setTextColor(Color.parseColor("#4d5358"));
            activity.showFloatingWholeLayout.setEnabled(true);
        } else {
            activity.settingsPrefs.setDisplayMemoryFloating(false);
            FloatingManagerService.requestStop();
            activity.showFloatingWholeBtn.setEnabled(false);
            // This is the same grey configureTitle applies when the memory switch starts
            // unchecked, so both paths leave the row looking the same.
            activity.showFloatingWholeTitle.setTextColor(Color.parseColor("#929ca3"));
            activity.showFloatingWholeLayout.setEnabled(false);
        }

    }
}
