/*
 * Static factories for the package's dialogs. Each createConfirmDialog overload fills the
 * parameters it lacks with null and cancelable=true. It then delegates to the full eleven-argument
 * overload, which is the only one that calls the ConfirmDialog constructor. A null permit listener
 * in any of them hides the permit button. The list factory refuses empty input, and the loading
 * factories apply a title and a cancel listener only when they are given.
 */
package com.baidu.security.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

public final class DialogUtils {

	/**
	 * Returns null instead of a dialog for a null or empty item array; otherwise it builds a
	 * ListDialog with the cancel row and radio buttons shown.
	 */
	public static ListDialog createListDialog(Context context,
			int titleResId, String[] items,
			DialogInterface.OnClickListener itemClickListener, int selectIndex) {
		if (items == null || items.length == 0) {
			return null;
		}

		return new ListDialog(context, titleResId, items, itemClickListener,
				true, selectIndex);
	}

	/**
	 * Deny-only dialog with a custom view and no message; the permit text and listener are null,
	 * so the permit button is hidden.
	 */
	public static ConfirmDialog createConfirmDialog(Context context,
			String title, String denyText,
			DialogInterface.OnClickListener denyListener, View customView) {

		return createConfirmDialog(context, title, null, denyText,
				denyListener, null, null, null, customView, null, true);
	}

	/**
	 * Here the message comes last, unlike the overloads that take msg second. Icon and message are
	 * forwarded; custom view and cancel listener are not.
	 */
	public static ConfirmDialog createConfirmDialog(Context context,
			String title, String denyText,
			DialogInterface.OnClickListener denyListener, String permitText,
			DialogInterface.OnClickListener permitListener, Drawable icon,
			String message) {

		return createConfirmDialog(context, title, message, denyText,
				denyListener, permitText, permitListener, icon, null, null,
				true);
	}

	/**
	 * Two-button dialog whose body is customView instead of message text.
	 */
	public static ConfirmDialog createConfirmDialog(Context context,
			String title, String denyText,
			DialogInterface.OnClickListener denyListener, String permitText,
			DialogInterface.OnClickListener permitListener, View customView) {

		return createConfirmDialog(context, title, null, denyText,
				denyListener, permitText, permitListener, null, customView,
				null, true);
	}

	/**
	 * Single-button message dialog; the permit button is hidden because its listener is passed as
	 * null.
	 */
	public static ConfirmDialog createConfirmDialog(Context context,
			String title, String msg, String denyText,
			DialogInterface.OnClickListener denyListener) {
		return createConfirmDialog(context, title, msg, denyText, denyListener,
				null, null, null, null, null, true);
	}

	public static ConfirmDialog createConfirmDialog(Context context,
			String title, String msg, String denyText,
			DialogInterface.OnClickListener denyListener, String permitText,
			DialogInterface.OnClickListener permitListener) {
		return createConfirmDialog(context, title, msg, denyText, denyListener,
				permitText, permitListener, null, null, null, true);
	}

	/**
	 * Adds an icon and a cancel listener; a null cancel listener leaves the dialog without one.
	 */
	public static ConfirmDialog createConfirmDialog(Context context,
			String title, String msg, String denyText,
			DialogInterface.OnClickListener denyListener, String permitText,
			DialogInterface.OnClickListener permitListener,
			DialogInterface.OnCancelListener cancelListener, Drawable icon) {
		return createConfirmDialog(context, title, msg, denyText, denyListener,
				permitText, permitListener, icon, null, cancelListener, true);
	}

	/**
	 * The parameter order differs from ConfirmDialog's constructor (icon before customView,
	 * cancelListener before cancelable), so the arguments are reordered when forwarding.
	 */
	public static ConfirmDialog createConfirmDialog(Context context,
			String title, String msg, String denyText,
			DialogInterface.OnClickListener denyListener, String permitText,
			DialogInterface.OnClickListener permitListener, Drawable icon,
			View customView, DialogInterface.OnCancelListener cancelListener,
			boolean cancelable) {
		return new ConfirmDialog(context, title, msg, denyText, denyListener,
				permitText, permitListener, customView, cancelable,
				cancelListener, icon);
	}

	/**
	 * A null or empty title leaves the dialog's default title untouched; msg goes to
	 * LoadingDialog, which displays it in onCreate.
	 */
	public static LoadingDialog createLoadingDialog(Context context,
			String title, String msg) {
		LoadingDialog loadingDialog = new LoadingDialog(context, msg);

		if (!TextUtils.isEmpty(title)) {
			loadingDialog.setTitle(title);
		}

		return loadingDialog;
	}

	/**
	 * Builds through the title-and-message overload, then attaches the cancel listener only when
	 * it is non-null.
	 */
	public static LoadingDialog createLoadingDialog(Context context,
			String title, String msg,
			DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog loadingDialog = createLoadingDialog(context, title, msg);

		if (cancelListener != null) {
			loadingDialog.setOnCancelListener(cancelListener);
		}
		return loadingDialog;
	}
}
