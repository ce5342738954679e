/*
 * FloatingMenuView's handler. Message 0 restores the accelerate text after the clean-done window,
 * message 1 re-syncs the network icon with the speed preference, and other messages return without
 * redrawing.
 */
package com.baidu.security.floatingwindow;

import android.os.Handler;
import android.os.Message;

import com.baidu.security.R;

final class MenuHandler extends Handler {

	final FloatingMenuView menu;

	MenuHandler(FloatingMenuView view) {
		this.menu = view;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			menu.statusText = menu.context.getString(R.string.floating_window_accleter);
			break;
		case 1:
			if (menu.settings.isDisplaySpeed()) {
				// 11 and 10 are the view's networkOffState and networkOnState.
				menu.setNetworkIcon(11);
			} else {
				menu.setNetworkIcon(10);
			}
			break;
		default:
			return;
		}
		
		menu.invalidate();
	}
}
