package com.baidu.security.floatingwindow;

import android.content.SharedPreferences;

/**
 * Listener for a changed speed display option in settings to update the float menu
 */
final class DisplaySpeedPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final FloatingWindowController controller;
    DisplaySpeedPrefListener(FloatingWindowController controller) {
    	this.controller = controller;
    }

    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the display_speed key matters. The key can be null, and floatingMenuView is null
        // until createMenuView runs.
        if (key != null && key.equals("display_speed") && controller.floatingMenuView != null) {
            controller.floatingMenuView.updateNetworkIcon();
        }
    }
}
