/*
 * Progress dialog shown while files are deleted. It displays the given message in its own layout
 * and swallows the search key.
 */
package com.baidu.security.speedup.remain;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.security.R;

public final class LoadingDialog extends Dialog {
	private String message;

	public LoadingDialog(Context context, String message) {
		super(context, R.style.BaiduProgressDialog);
		this.message = message;
	}

	public final void showIfNotShowing(boolean angle) {
		if (!isShowing()) {
			// The isShowing check avoids calling show on a dialog already on screen.
			super.show();
		}
	}

	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remain);
		((TextView) findViewById(R.id.tv_loading)).setText(message);
		findViewById(R.id.iv_loading);
	}

	public final boolean onSearchRequested() {
		// 避免某些对话框搜索键盘事件
		return false;
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Returning true consumes search so it never reaches the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
