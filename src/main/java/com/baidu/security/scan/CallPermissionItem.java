/*
 * Shows a scan-result row for an item with riskType 32 and adds a prohibit button that records a
 * deny decision for the app's uid through PrivacyController. createView shows the button only when
 * the privacy engine is available. Its click reaches setHandled, which shows a SwitchDialog when
 * the first-deny preference is set and otherwise calls denyPermission directly. denyPermission
 * marks the item ignored, refreshes ScanManager listeners and shows a toast that names the app and
 * the dial-call action. Selecting an unresolved row opens PermSettingsActivity for the app.
 */
package com.baidu.security.scan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.privacy.ui.PermSettingsActivity;
import com.baidu.security.privacy.view.SwitchDialog;

public final class CallPermissionItem extends IgnorableScanItem {
	public CallPermissionItem() {
		riskType = 32;
	}

	final void denyPermission(Context context) {
		// Passes uid, 0 and 2, where SmsPermissionItem passes 1 in the middle slot.
		PrivacyController.getInstance(context).updateDecision(
				appInfo.uid, 0, 2);
		if (callback != null) {
			ScanItemCallback callback2 = callback;
		}
		// Sets the flag before notifyListeners so that the refresh already sees the item as
		// ignored.
		ignored = true;
		ScanManager.getInstance(context).notifyListeners();
		Toast.makeText(
				context,
				context.getString(R.string.deny_permisson_toast_content,
						appInfo.appName,
						context.getString(R.string.action_dial_call)),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public final View createView(Context context, View view) {
		// Reuses the row built by the superclass and changes only the first button and its
		// divider.
		View view1 = (RelativeLayout) super
				.createView(context, view);
		ImageView imageview = (ImageView) view1
				.findViewById(R.id.scan_result_list_first_button);
		ImageView imageview1 = (ImageView) view1
				.findViewById(R.id.scan_result_list_first_divider);
		// When the engine is unavailable, both views are hidden so that a recycled row does not
		// keep showing a button from an earlier binding.
		if (PrivacyController.getInstance(
				context).isEngineAvailable()) {
			imageview.setVisibility(View.VISIBLE);
			imageview1.setVisibility(View.VISIBLE);
			imageview.setImageResource(R.drawable.ic_prohibit);
			imageview.setOnClickListener(new CallPermissionClickListener(this,
					context));
		} else {
			imageview.setVisibility(View.GONE);
			imageview1.setVisibility(View.GONE);
		}
		return view1;
	}

	@Override
	public final void onSelect(Context context) {
		// Resolved rows ignore selection. Only unresolved rows open the permission settings
		// screen.
		if (!isResolved()) {
			Intent intent = new Intent(context,
					PermSettingsActivity.class);
			intent.putExtra("PACKAGE_UID_KEY", appInfo.uid);
			intent.putExtra("PACKAGE_NAME_KEY",
					appInfo.packageName);
			context.startActivity(intent);
		}
	}

	@Override
	public final void setHandled(Context context, boolean flag) {
		// The superclass runs before either branch. The preference is reset before the dialog
		// shows, so every later click denies at once, even if this dialog is cancelled.
		super.setHandled(context, flag);
		AppPrefs appprefs = new AppPrefs(
				context);
		if (!appprefs.isBillGuardFirstDenyPermission()) {
			denyPermission(context);
		} else {
			appprefs.resetBillGuardFirstDenyPermission();
			SwitchDialog switchdialog = new SwitchDialog(context,
					2);
			switchdialog.setTitleResource(R.string.deny_permission_dialog_title);
			switchdialog.setMessage(context.getString(
					R.string.deny_permission_dialog_content,
					appInfo.appName,
					context.getString(R.string.action_dial_call)));
			switchdialog.setButtons(R.string.dialog_cancel,
					R.string.dialog_ok,
					new CallPermissionDialogCallback(this,
							context));
			switchdialog.show();
		}
	}

	@Override
	public final boolean needsAttention() {
		// The item needs attention until its app is removed, it is flagged, or the app is marked
		// skipped.
		return !appInfo.removed && !flagged && !appInfo.isSkipped;
	}
}
