/*
 * Form for reporting an app: the user picks a reason from a radio group, may add up to 100
 * characters of text, and submits. onCreate reads the package, name, path, MD5, size text and
 * length from the intent extras, and looks up any stored risk record for the package. The static
 * helpers take the activity as an argument so listener and task classes can drive it.
 * showUploadDialog asks for confirmation, startReportTask runs ReportUploadTask, and
 * onReportSucceeded stores the result and closes the page. alive is cleared in onDestroy and
 * passed to the dialog so it knows whether the page still exists.
 */
package com.baidu.security.scan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.cloud.filter.CloudScanEngine;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.common.Md5Utils;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.foreground.harassintercept.ReportStateListener;
import com.baidu.security.foreground.harassintercept.ResizedScrollContainer;
import com.baidu.security.scan.AppInfo;

import java.io.File;

/**
 * this class is the implementation of report page
 */
public class ReportActivity extends TitleBaseActivity {

	public static boolean reported = false;

	// report reason
	String reportReason = "";

	String reportDetail = "";

	String reportTag = "";

	String appName;

	String path;

	String md5;

	private long apkLength;

	String size;

	/**
	 * Cleared in onDestroy; showUploadDialog passes it to showIfNeeded.
	 */
	boolean alive = true;

	int pageState;

	CloudScanEngine virusInfo;

	AppInfo reportedItem;

	ResizedScrollContainer scrollContainer;

	EditText reportEdit;

	Button reportButton;

	private Button cancelButton;

	private RadioGroup reportGroup;

	RadioButton reportOption1;

	RadioButton reportOption2;

	RadioButton reportOption3;

	RadioButton reportOption4;

	RadioButton reportOption5;

	RadioButton reportOption6;

	RadioButton reportOption8;

	RadioButton reportOption9;

	RadioButton reportOption10;

	ConfirmDialog confirmDialog;

	LoadingDialog appInfo;

	View bottomLayout;

	View bottomScrollLayout;

	private ReportStateListener keyboardListener;

	// stores the reported state, shows a toast and closes the page
	static void onReportSucceeded(ReportActivity activity) {
		AppInfoStore storage = new AppInfoStore(activity);
		// reportedItem is null when no risk record was found for the package, and then nothing is
		// stored but the toast and close still happen. Otherwise its extraCount is set to 1 before
		// it is inserted, and setPath is called with its package name.
		if (activity.reportedItem != null) {
			activity.reportedItem.extraCount = 1;
			storage.insertRisk(activity.reportedItem);
			storage.setPath(activity.reportedItem.appPackName);
		}
		CommonUtils.showToastById(activity, R.string.app_report_suc);
		activity.finish();
		activity.overridePendingTransition(R.anim.enter_left_anim,
				R.anim.exit_left_anim);
	}

	// asks the user to confirm the upload, naming the current network
	static void showUploadDialog(ReportActivity activity) {
		String title = activity.getString(R.string.app_manager_report);
		String network = CommonUtils.isWifiConnected(activity)
				? activity.getString(R.string.dialog_current_nw_wifi)
				: activity.getString(R.string.dialog_current_nw_state);
		// Example: with size "2.5MB" the message is upload_msg1, a space, "2.5MB", then
		// upload_msg2 formatted with the wifi or current-network text chosen above.
		String message = activity.getString(R.string.app_manager_report_dialog_upload_msg1) + " "
				+ activity.size + activity.getString(R.string.app_manager_report_dialog_upload_msg2, network);
		String cancelText = activity.getString(R.string.cancel);
		String uploadText = activity.getString(R.string.app_manager_report_upload_btn);
		// The dialog is kept in confirmDialog; ReportCancelDialogListener and
		// ReportConfirmListener receive the activity for the cancel and upload buttons.
		activity.confirmDialog = DialogUtils.createConfirmDialog(activity, title, cancelText,
				new ReportCancelDialogListener(activity), uploadText, new ReportConfirmListener(activity),
				null, message);
		activity.confirmDialog.showIfNeeded(activity.alive);
	}

	static int setPageState(ReportActivity activity, int state) {
		activity.pageState = 2;
		return 2;
	}

	static void startReportTask(ReportActivity activity) {
		new ReportUploadTask(activity).execute();
	}

	@Override
	protected final void configureTitle(final TitleConfig titleConfig) {
		setContentView(R.layout.report);
		titleConfig.titleMode = 2;
		titleConfig.rightMode = 3;
		titleConfig.title = getResources().getString(R.string.report_reason_1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		reportGroup = (RadioGroup)findViewById(R.id.group_report);
		reportOption1 = (RadioButton)findViewById(R.id.report_1);
		reportOption2 = (RadioButton)findViewById(R.id.report_2);
		reportOption3 = (RadioButton)findViewById(R.id.report_3);
		reportOption4 = (RadioButton)findViewById(R.id.report_4);
		reportOption5 = (RadioButton)findViewById(R.id.report_5);
		reportOption6 = (RadioButton)findViewById(R.id.report_6);
		reportOption8 = (RadioButton)findViewById(R.id.report_8);
		reportOption9 = (RadioButton)findViewById(R.id.report_9);
		reportOption10 = (RadioButton)findViewById(R.id.report_10);
		reportButton = (Button)findViewById(R.id.btn_report);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		scrollContainer = (ResizedScrollContainer)findViewById(R.id.scroll);
		reportEdit = (EditText)findViewById(R.id.et_report);
		// limit edit's length.
		reportEdit.addTextChangedListener(new ContentLengthWatcher(this,
				100, reportEdit));
		// bottomLayout and bottomScrollLayout each hold a submit and a cancel button;
		// ReportScrollListener receives keyboard changes from the scroll container.
		bottomLayout = findViewById(R.id.layout_bottom);
		bottomScrollLayout = findViewById(R.id.layout_bottom_scroll);

		keyboardListener = new ReportScrollListener(this);
		scrollContainer.setKeyBoardChangeListener(keyboardListener);
		
		reportButton.setEnabled(false);

		// Pre-selects the radio whose reason string equals reportReason; when no string matches,
		// the group stays unchecked.
		if (reportReason.equals(getString(R.string.report_num1))) {
			reportGroup.check(reportOption1.getId());
		} else if (reportReason.equals(getString(R.string.report_num2))) {
			reportGroup.check(reportOption2.getId());
		} else if (reportReason.equals(getString(R.string.report_num3))) {
			reportGroup.check(reportOption3.getId());
		} else if (reportReason.equals(getString(R.string.report_num4))) {
			reportGroup.check(reportOption4.getId());
		} else if (reportReason.equals(getString(R.string.report_num5))) {
			reportGroup.check(reportOption5.getId());
		} else if (reportReason.equals(getString(R.string.report_num6))) {
			reportGroup.check(reportOption6.getId());
		} else if (reportReason.equals(getString(R.string.report_num8))) {
			reportGroup.check(reportOption8.getId());
		} else if (reportReason.equals(getString(R.string.report_num9))) {
			reportGroup.check(reportOption9.getId());
		} else if (reportReason.equals(getString(R.string.report_num10))) {
			reportGroup.check(reportOption10.getId());
		}

		// getExtras must return a bundle here, since every value below is read from it.
		String packageName = getIntent().getExtras()
				.getString("appPackageName");
		AppInfoStore appInfoDatabase = new AppInfoStore(
				this.getApplicationContext());
		// findRisk returns the stored risk record for the package, which onReportSucceeded later
		// updates.
		reportedItem = appInfoDatabase.findRisk(packageName);

		appName = getIntent().getExtras().getString("appname");
		path = getIntent().getExtras().getString("path");
		md5 = getIntent().getExtras().getString("md5");
		// A missing or empty md5 extra is computed from the file at path, so the path extra must
		// then be present.
		if (TextUtils.isEmpty(md5)) {
			md5 = Md5Utils.md5OfFile(new File(path));
		}
		size = getIntent().getExtras().getString("size");
		apkLength = getIntent().getExtras().getLong("apklength");

		reportGroup
				.setOnCheckedChangeListener(new ReportRadioListener(this));

		// The bottom and scroll copies of submit, and of cancel, share one listener each so both
		// copies behave the same.
		ReportSubmitListener submitListener = new ReportSubmitListener(this);
		reportButton.setOnClickListener(submitListener);
		findViewById(R.id.btn_report_scroll).setOnClickListener(submitListener);

		ReportCloseListener closeListener = new ReportCloseListener(this);
		cancelButton.setOnClickListener(closeListener);
		findViewById(R.id.btn_cancel_scroll).setOnClickListener(closeListener);
	}

	@Override
	protected void onDestroy() {
		alive = false;
		super.onDestroy();
	}

	@Override
	public final void onBackClicked() {
		overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
		super.onBackClicked();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide animation as onBackClicked; other keys go to the
		// default handling.
		boolean isHandled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			overridePendingTransition(R.anim.enter_left_anim,
					R.anim.exit_left_anim);
			break;
		default:
			isHandled = super.onKeyDown(keyCode, event);
			break;
		}
		return isHandled;
	}

	@Override
	protected void onPause() {
		super.onPause();

		CommonUtils.hideKeyboard(this, reportEdit);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		return true;
	}
}
