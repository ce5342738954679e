/*
 * Popup that shows the cloud scan engine's title and description and offers either to ignore it or
 * to open ScanActivity. Whether the virus library is already updated decides which of the two
 * action buttons is visible. Kill starts ScanActivity with StartScan true, process starts it with
 * StartScan false, and every button closes the popup.
 */
package com.baidu.security.scan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.widget.DialogTitle;
import com.baidu.security.R;
import com.baidu.security.cloud.filter.CloudScanEngine;
import com.baidu.security.prefs.AppPrefs;

/**
 * The notification reminder popup activity
 */
public class NotificationRemindActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView virusIcon;
	private TextView virusDesc;
	private DialogTitle virusLabel;
	private TextView suggestText;
	private Button ignoreButton;
	private Button killButton;
	private Button processButton;
	private AppPrefs virusLibrary;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_remind);
		if (null == virusLibrary) {
			virusLibrary = new AppPrefs(this);
		}
		virusIcon = (ImageView)findViewById(R.id.virus_icon);
		virusLabel = (DialogTitle)findViewById(R.id.virus_label);
		virusDesc = (TextView)findViewById(R.id.virus_desc);
		suggestText = (TextView)findViewById(R.id.suggest);
		ignoreButton = (Button)findViewById(R.id.ignore);
		killButton = (Button)findViewById(R.id.kill);
		processButton = (Button)findViewById(R.id.process);
		virusIcon.setImageResource(R.drawable.app_logo_small);
		virusLabel.setText(CloudScanEngine.getTitle());
		virusDesc.setText(CloudScanEngine.getDescription());
		// With an updated library the scan suggestion and the kill button are shown; otherwise the
		// text suggests updating the library and the process button is shown instead, so exactly
		// one of the two is visible.
		if (virusLibrary.isAlreadyUpdateLib()) {
			suggestText.setText(getString(R.string.scan_result_suggestion_msg));
			processButton.setVisibility(View.GONE);
			killButton.setVisibility(View.VISIBLE);
		}else {
			suggestText.setText(getString(R.string.suggest_update_virus_lib));
			killButton.setVisibility(View.GONE);
			processButton.setVisibility(View.VISIBLE);
		}
		ignoreButton.setOnClickListener(this);
		killButton.setOnClickListener(this);
		processButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Clicks from views other than the three buttons match no case and are ignored.
		switch (view.getId()) {
		case R.id.ignore:
			finish();
			break;
		case R.id.kill:
			startActivity(new Intent(this, ScanActivity.class).putExtra("StartScan", true));
			finish();
			break;
		case R.id.process:
			startActivity(new Intent(this, ScanActivity.class).putExtra("StartScan", false));
			finish();
			break;
		}
	}
}
