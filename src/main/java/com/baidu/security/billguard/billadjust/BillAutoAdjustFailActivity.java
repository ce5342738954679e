/*
 * Shows the automatic-adjust failure dialog from TrafficDialogs when created; touching outside
 * does not dismiss it, and FailDismissListener receives the dismissal.
 */
package com.baidu.security.billguard.billadjust;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.foreground.traffic.TrafficDialogs;

public class BillAutoAdjustFailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ConfirmDialog dialog = TrafficDialogs.createAutoAdjustFailDialog(this);
		dialog.showIfNeeded(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new FailDismissListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
