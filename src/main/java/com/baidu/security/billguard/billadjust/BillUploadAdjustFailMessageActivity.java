/*
 * Shows the bill-adjust failure dialog built from the intent's PERIOD flag (false when absent),
 * NUMBER and CONTENT extras; touching outside does not dismiss it, and UploadFailDismissListener
 * handles the dismissal.
 */
package com.baidu.security.billguard.billadjust;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.foreground.traffic.TrafficDialogs;

public class BillUploadAdjustFailMessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean mAdjustPeriod = getIntent().getBooleanExtra("PERIOD", false);
		String number = getIntent().getStringExtra("NUMBER");
		String content = getIntent().getStringExtra("CONTENT");

		ConfirmDialog dialog = TrafficDialogs.createAdjustFailDialog(this, mAdjustPeriod, number, content);
		dialog.showIfNeeded(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new UploadFailDismissListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
