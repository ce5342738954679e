package com.baidu.security.speedup.remain;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key handler for the confirm dialog. Back dismisses it, Search is swallowed, and other keys
 * return false so the dialog handles them normally.
 */
final class DismissKeyListener implements DialogInterface.OnKeyListener {
	private final RemainFileCleaner remainCleaner;

	DismissKeyListener(RemainFileCleaner remainCleaner) {
		this.remainCleaner = remainCleaner;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			if (keyCode != KeyEvent.KEYCODE_SEARCH) {
				flag = false;
			} else {
				flag = true;
			}
		} else {
			// Back is also consumed, since flag stays true.
			dialog.dismiss();
		}
		return flag;
	}
}
