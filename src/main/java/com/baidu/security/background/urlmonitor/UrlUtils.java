/*
 * Helpers shared by the monitors and dialog listeners: showing the risk warning dialog, opening a
 * URL in a browser on a new thread, writing URL log entries, and normalising URLs. The dialog is
 * kept in a single static field so that a new warning replaces the one on screen, and its buttons
 * and cancel path lead back into insertLog and launchBrowser.
 */
package com.baidu.security.background.urlmonitor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.UrlLogStore;

import java.net.URI;
import java.net.URISyntaxException;

public final class UrlUtils {

	private static ConfirmDialog warningDialog;

	public static ConfirmDialog showWarningDialog(Context context,
			UrlRecord record) {

		// The previous warning is dismissed before the new one is built, so one is visible at a
		// time.
		if (warningDialog != null && warningDialog.isShowing()) {
			warningDialog.dismiss();
		}

		View view = View.inflate(context, R.layout.url_waring_dialog, null);
		TextView tvMessage = (TextView) view.findViewById(R.id.url_type);
		TextView tvLink = (TextView) view.findViewById(R.id.url_link);

		// Levels 1 and 2 choose different messages; any other level leaves the layout's default
		// text.
		if (record.level == 1) {
			tvMessage.setText(R.string.fishing);
		} else if (record.level == 2) {
			tvMessage.setText(R.string.molious);
		}

		tvLink.setText(UrlUtils.addPathForFullUrl(record.url));

		Drawable icon = context.getResources().getDrawable(
				R.drawable.dialog_title_icon);
		warningDialog = DialogUtils.createConfirmDialog(context,
				context.getString(R.string.url_intercept_title), null,
				context.getString(R.string.url_continue),
				new ContinueClickListener(context, record),
				context.getString(R.string.url_intercept), new BlockClickListener(
				context, record), icon, view, null, true);

		warningDialog.setOnCancelListener(new CancelListener(context, record));
		warningDialog.setOnKeyListener(new KeyListener());

		// The system alert window type lets the dialog appear over other apps without an activity
		// of its own.
		warningDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		warningDialog.showIfNeeded(true);
		warningDialog.setLightTitle(true);
		return warningDialog;
	}

	/**
	 * Returns the registrable domain of the URL's host from the public suffix list, or null when
	 * the URL has no host it can parse or the lookup fails.
	 */
	public static String getHost2(String url) {
		String domain = null;
		String host = null;
		try {
			host = new URI(url).getHost();
			Logger.debug("getHost:" + host);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (host != null) {
			try {
				domain = org.apache.http.conn.util.PublicSuffixMatcherLoader.getDefault().getDomainRoot(host);

			} catch (Exception e) {

			}
		}

		return domain;
	}

	public static void launchBrowser(Context context, int source, String url) {
		Thread t = new Thread(new LaunchBrowserTask(source, context, url));
		t.start();
	}

	public static void insertLog(Context context, UrlRecord record,
			boolean opertation) {
		UrlLogStore logdb = new UrlLogStore(context);

		long time = System.currentTimeMillis();
		try {
			// record.time is parsed as milliseconds; a null or non-numeric value keeps the current
			// time.
			time = Long.valueOf(record.time);
		} catch (Exception exception) {
		}
		Logger.debug("insert a log: url:" + record.url + ",level:"
				+ record.level);
		// True means the user let the URL through, so it is logged at level 0 instead of its risk
		// level.
		if (opertation) {
			Logger.debug("insert a ignore log: url:" + record.url + ",level:0");
			logdb.insertUrlLog(record.url, time, 0, record.source);
		} else {
			logdb.insertUrlLog(record.url, time, record.level, record.source);
		}
	}

	public static String formatUrl(String url) {
		String result = null;
		Logger.debug("getFormatUrlAddr url:" + url);
		String schem = null;
		String auth = null;
		String path = null;

		try {
			URI uri = new URI(url);
			auth = uri.getAuthority();
			path = uri.getPath();
			schem = uri.getScheme();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		// A parse failure also ends here because auth stays null.
		if (auth == null || auth.equals("")) {
			return null;
		}

		if (schem == null || schem.equals("")) {
			schem = "http://";
		} else {
			schem = schem + "://";
		}

		if (TextUtils.isEmpty(path)) {
			path = "/";
		}
		Logger.debug("schem:" + schem + "auth:" + auth + "path:" + path);
		result = schem + auth + path;
		return result;
	}

	public static String addPathForFullUrl(String url) {
		String path = null;

		Logger.debug("addPathForFullUrl url:" + url);
		try {
			URI uri = new URI(url);
			path = uri.getPath();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(path)) {
			url = url + "/";
		}

		return url;
	}

}
