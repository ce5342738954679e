/*
 * On click, shows a cancelable one-button dialog with the root title and message, then records a
 * fixed behavior code through the BehaviorDatabase singleton.
 */
package com.baidu.security.foreground.addetrctor;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.privacy.view.SwitchDialog;
import com.baidu.security.database.BehaviorDatabase;

final class AdAppRootDialogListener implements View.OnClickListener {
	final AdAppActivity activity;

	AdAppRootDialogListener(AdAppActivity paramAdAppActivity) {
		this.activity = paramAdAppActivity;
	}

	@Override
	public final void onClick(View paramView) {

		// The dialog is built on the activity's context field, not on the activity object itself.
		SwitchDialog localSwitchDialog = new SwitchDialog(this.activity.context, 1);
		localSwitchDialog.setTitleResource(R.string.root_dialog_title);
		localSwitchDialog.setMessageResource(R.string.root_dialog_msg);
		localSwitchDialog.setLeftButton(R.string.dialog_iknow, null);
		localSwitchDialog.setCancelable(true);
		localSwitchDialog.show();
		// The record is sent right after show() returns, so it is written on every click.
		BehaviorDatabase.getInstance(this.activity.context).sendRecordNumber("1002002");
	}
}
