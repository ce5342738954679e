/*
 * Runnable that shows the given text in a toast built from the custom toast_layout view. Toast
 * needs a Looper on the running thread, so it is typically posted to the main thread.
 */
package com.baidu.security.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.security.R;

public final class ToastTask implements Runnable {

	private String text;
	private Context context;

	public ToastTask(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public final void run() {
		// No duration is set, so the toast keeps its default one.
		Toast toast = new Toast(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.toast_layout, null);

		TextView textView = (TextView) v.findViewById(R.id.toast_text);
		textView.setText(text);

		toast.setView(v);
		toast.show();
	}
}
