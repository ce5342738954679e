/*
 * Listens for app install and removal broadcasts and for external media eject and scan-finished
 * broadcasts, and hands each one to a single AppListCallback, skipping any event when no callback
 * is set. register must run before unregister, because unregister uses the context that register
 * saved.
 */
package com.baidu.security.privacy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

public class AppsStateChangedReceiver extends BroadcastReceiver {
	private AppListCallback listener;
	private Context context;

	public final void unregister() {
		context.unregisterReceiver(this);
	}

	/**
	 * Two filters are needed because a filter with a data scheme only matches intents whose data
	 * has that scheme: package events carry package: URIs, and media events carry file: URIs.
	 */
	public final void register(Context cxt) {
		context = cxt;
		IntentFilter filter = new IntentFilter();
		filter.addDataScheme("package");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		context.registerReceiver(this, filter);
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addDataScheme("file");
		context.registerReceiver(this, filter);
	}

	public final void setListener(AppListCallback callback) {
		listener = callback;
	}

	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			intent.getDataString();
			if (listener != null)
				listener.onLoaded();
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			Uri uri = intent.getData();
			// For a removal, the scheme-specific part of a package: URI is the package name, so
			// package:com.example.app yields com.example.app.
			String packageName = uri.getSchemeSpecificPart();
			if (listener != null)
				listener.onPackageChanged(packageName);
		} else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			if (listener != null)
				listener.onEmpty();
		} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
			if (listener != null)
				listener.onError();
		}
	}
}
