/*
 * Closes the warning dialog when a Home key event reaches it and reports that key as handled;
 * every other key is left to default handling.
 */
package com.baidu.security.background.urlmonitor;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			dialog.dismiss();
			handled = true;
			break;
		default:
			// nothing
			break;
		}
		return handled;
	}
}
