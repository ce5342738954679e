/*
 * Dialog key handler for the details screen. The back key dismisses the dialog and finishes the
 * activity with a left-slide transition.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.security.R;

final class DetailsBackKeyListener implements DialogInterface.OnKeyListener {
	final AdDetectorDetailsActivtity activity;

	DetailsBackKeyListener(AdDetectorDetailsActivtity paramAdDetectorDetailsActivtity) {
		this.activity = paramAdDetectorDetailsActivtity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean i = false;
		// Returns true only for back, so other keys keep their normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			this.activity.finish();
			activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
			i = true;
		}
		return i;
	}
}
