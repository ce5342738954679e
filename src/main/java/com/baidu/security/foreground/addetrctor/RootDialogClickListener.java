/*
 * On click, shows a cancelable one-button dialog with the root title and message, then records a
 * fixed behavior code, the same steps used on the ad-app screen.
 */
package com.baidu.security.foreground.addetrctor;

import android.view.View;

import com.baidu.security.R;
import com.baidu.security.privacy.view.SwitchDialog;
import com.baidu.security.database.BehaviorDatabase;

final class RootDialogClickListener implements View.OnClickListener {
	final AdDetectorMainTabActivity activity;

	RootDialogClickListener(AdDetectorMainTabActivity paramAdDetectorMainTabActivity) {
		this.activity = paramAdDetectorMainTabActivity;
	}

	@Override
	public final void onClick(View paramView) {
		SwitchDialog localSwitchDialog = new SwitchDialog(this.activity.context, 1);
		localSwitchDialog.setTitleResource(R.string.root_dialog_title);
		localSwitchDialog.setMessageResource(R.string.root_dialog_msg);
		localSwitchDialog.setLeftButton(R.string.dialog_iknow, null);
		localSwitchDialog.setCancelable(true);
		localSwitchDialog.show();
		// Here the database is looked up with the activity itself, while the dialog uses the
		// activity's context field.
		BehaviorDatabase.getInstance(this.activity).sendRecordNumber("1002002");
	}
}
