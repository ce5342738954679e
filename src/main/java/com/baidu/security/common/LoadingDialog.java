/*
 * Shows a progress-style message from the dialog_loading layout, swallows the search key, and can
 * have back-press dismissal turned off.
 */
package com.baidu.security.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.security.R;

public final class LoadingDialog extends Dialog {

	/**
	 * Once disableBackPress clears this flag, nothing sets it back, so back press stays disabled
	 * for the rest of the dialog's life.
	 */
	private boolean backPressEnabled = true;
	private String message;

	public LoadingDialog(Context context, String message) {
		super(context, R.style.BaiduProgressDialog);
		this.message = message;
	}

	public final void showIfNeeded(boolean isVisible) {
		if (!isVisible) {
			return;
		}

		if (!isShowing()) {
			super.show();
		}
	}

	// the argument is ignored; back press is always disabled
	public final void disableBackPress(boolean disableBackPress) {
		backPressEnabled = false;
	}

	@Override
	public final void onBackPressed() {
		if (backPressEnabled) {
			super.onBackPressed();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		TextView tvMessage = (TextView) this.findViewById(R.id.tv_loading);
		tvMessage.setText(message);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming KEYCODE_SEARCH here keeps that key from reaching the default handler; all
		// other keys go through normally.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public final boolean onSearchRequested() {
		return false;
	}

}
