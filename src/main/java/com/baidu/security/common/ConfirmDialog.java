/*
 * Shows a custom-styled confirmation dialog with a deny button and an optional permit button,
 * built from the common_dialog layout. The constructor only stores texts, listeners, icon and an
 * optional custom view, and onCreate inflates the layout and applies them. The findViewById-based
 * methods (getMessageView, setPermitEnabled, setLightTitle) therefore rely on onCreate having set
 * that layout. Button clicks go through ConfirmDenyClickListener and ConfirmPermitClickListener,
 * which read the package-visible denyListener and permitListener fields, call them with which 0 or
 * 1, then dismiss.
 */
package com.baidu.security.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.security.R;

public final class ConfirmDialog extends AlertDialog {
	private LinearLayout titleTemplate;
	private View titleLine;
	private Button denyButton;
	private Button permitButton;
	private LinearLayout middleLayout;
	private LinearLayout viewMiddleLayout;

	/**
	 * The constructor replaces this with its own argument, which may be null; onCreate installs it
	 * only when it is non-null.
	 */
	private OnCancelListener cancelListener = new ConfirmCancelListener(this);

	/**
	 * Defaults to ConfirmNegativeListener, a plain dismiss, and keeps that value when the
	 * constructor gets a null deny listener.
	 */
	DialogInterface.OnClickListener denyListener = new ConfirmNegativeListener(
			this);

	/**
	 * The constructor overwrites this in every case; whether it is null decides in onCreate if the
	 * permit button and its divider line show.
	 */
	DialogInterface.OnClickListener permitListener = new ConfirmPositiveListener(
			this);

	private View.OnClickListener denyClickListener = new ConfirmDenyClickListener(
			this);
	private View.OnClickListener permitClickListener = new ConfirmPermitClickListener(
			this);
	private String title;
	private String message;
	private Context context;
	private Drawable icon;
	private String denyText;
	private String permitText;
	private View customView;
	private boolean cancelable = true;

	public ConfirmDialog(final Context context, final String title,
			final String msg, final String denyText,
			final DialogInterface.OnClickListener denyListener,
			final String permitText,
			final DialogInterface.OnClickListener permitListener,
			final View customView, final boolean cancelable,
			final OnCancelListener cancelListener, final Drawable icon) {
		super(context, R.style.BaiduProgressDialog);
		this.context = context;
		this.title = title;
		this.message = msg;
		this.denyText = denyText;
		this.permitText = permitText;

		// A null deny listener keeps the dismissing default, so the deny button still closes the
		// dialog.
		if (denyListener != null) {
			this.denyListener = denyListener;
		}
		// Unlike deny, a null permit listener is stored as null, which later hides the permit
		// button.
		if (permitListener == null) {
			this.permitListener = null;
		} else {
			this.permitListener = permitListener;
		}
		this.customView = customView;
		this.cancelable = cancelable;
		this.cancelListener = cancelListener;
		this.icon = icon;
	}

	public final TextView getMessageView() {
		return (TextView) findViewById(R.id.dialog_msg);
	}

	/**
	 * Shows the dialog only when isVisible is true and it is not already on screen; false is a
	 * no-op and does not hide it.
	 */
	public final void showIfNeeded(boolean isVisible) {
		if (!isVisible) {
			return;
		}

		if (!isShowing()) {
			show();
		}
	}

	/**
	 * A true argument greys out and disables the permit button; false restores its text colour and
	 * background and enables it.
	 */
	public final void setPermitEnabled(boolean disabled) {
		permitButton = (Button) findViewById(R.id.permit_btn);
		if (disabled) {
			permitButton.setTextColor(Color.parseColor("#44000000"));
			permitButton.setEnabled(false);
		} else {
			permitButton.setTextColor(Color.parseColor("#4d5358"));
			permitButton.setBackgroundResource(R.drawable.dialog_btn_bg);
			permitButton.setEnabled(true);
		}
	}

	/**
	 * Restyles the title bar: white title text, the light top background, and the divider under
	 * the title hidden.
	 */
	public final void setLightTitle(boolean flag) {
		TextView title = (TextView) findViewById(R.id.dialog_title);
		title.setTextColor(Color.parseColor("#ffffff"));

		titleTemplate = (LinearLayout) findViewById(R.id.title_template);
		titleLine = findViewById(R.id.title_line);
		titleTemplate.setBackgroundResource(R.drawable.yi_dialog_top_baidu_light);
		titleLine.setVisibility(View.GONE);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, so it comes before the
		// layout is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dialog);

		getWindow().clearFlags(131080);
		denyButton = (Button) findViewById(R.id.deny_btn);
		denyButton.setOnClickListener(denyClickListener);
		permitButton = (Button) findViewById(R.id.permit_btn);
		permitButton.setOnClickListener(permitClickListener);
		denyButton.setText(denyText);
		permitButton.setText(permitText);

		setCancelable(cancelable);
		if (cancelListener != null) {
			setOnCancelListener(cancelListener);
		}

		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_msg)).setText(message);

		ImageView titleIcon = (ImageView) findViewById(R.id.dialog_title_icon);
		if (icon != null) {
			titleIcon.setVisibility(View.VISIBLE);
			titleIcon.setImageDrawable(icon);
		} else {
			titleIcon.setVisibility(View.GONE);
		}

		middleLayout = (LinearLayout) findViewById(R.id.dialog_middle_layout);
		viewMiddleLayout = (LinearLayout) findViewById(R.id.dialog_view_middle_layout);

		// A custom view replaces the message area: the text block is hidden and the view is added
		// to the alternate container.
		if (customView != null) {
			middleLayout.setVisibility(View.GONE);
			viewMiddleLayout.setVisibility(View.VISIBLE);
			viewMiddleLayout.addView(customView);
		} else {
			viewMiddleLayout.setVisibility(View.GONE);
			middleLayout.setVisibility(View.VISIBLE);
		}

		View line = findViewById(R.id.dialog_line);

		if (permitListener == null) {
			line.setVisibility(View.GONE);
			permitButton.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
			permitButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returning false keeps the search key from starting a search while the dialog is shown.
	 */
	@Override
	public final boolean onSearchRequested() {
		return false;
	}

}
