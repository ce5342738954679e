/*
 * Edits the monthly data plan, a limit in MB and a billing day, prefilled from the saved settings.
 * Operator, province and type arrive as intent extras; saveOperatorSettings stores them, and
 * invalidParams records whether any came in missing. The confirm and cancel listeners and the two
 * text watchers receive this activity; saveMonthPlan converts the limit to bytes, writes it with
 * the billing day, resets the warning flags and starts a limit check. startAdjust starts a usage
 * adjustment using the same static flags as TrafficControlActivity.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.traffic.AdjustSmsQueryTask;
import com.baidu.security.traffic.TrafficUtils;

public class TrafficMonthPlanSetActivity extends TitleBaseActivity {

	Context context;
	Button confirmButton;
	private Button cancelButton;
	EditText limitEdit, billingDayEdit;
	AppPrefs trafficSettings;
	private AdjustSmsQueryTask adjustTask;

	int operatorId, provinceId, typeId;
	String operatorString, provinceString, typeString;

	/**
	 * True when operatorId, provinceId or typeId arrived as -1.
	 */
	boolean invalidParams = false;

	// Stores the operator, province and plan type passed in with the intent
	void saveOperatorSettings() {
		trafficSettings.setTrafficOperator(operatorId);
		trafficSettings.setTrafficOperatorString(operatorString);
		trafficSettings.setTrafficPrivince(provinceId);
		trafficSettings.setTrafficPrinceString(provinceString);
		trafficSettings.setTrafficType(typeId);
		trafficSettings.setTrafficTypeString(typeString);
	}

	// Stores the entered month limit (in MB) and billing day
	void saveMonthPlan() {
		AppPrefs prefs = new AppPrefs(this);
		// A dot at either end is padded so Double.valueOf gets a full number: .5 becomes 0.5 and
		// 12. becomes 12.0. An empty field fails at charAt(0), so the limit must be non-empty
		// before this runs.
		String limitText = limitEdit.getText().toString().trim();
		int length = limitText.length();
		if (limitText.charAt(0) == '.') {
			limitText = "0" + limitText;
		} else {
			length--;
			if (limitText.charAt(length) == '.') {
				limitText = limitText + "0";
			}
		}
		// MB to bytes: 1.5 gives 1.5 × 1048576 = 1572864; longValue later drops any fraction of a
		// byte.
		Double limitBytes = Double.valueOf(limitText) * 1024.0 * 1024.0;
		// A zero plan also sets the daily limit to -1.
		if (limitBytes.doubleValue() == 0.0) {
			prefs.setDayLimitTraffic(-1L);
		}
		prefs.setMonthTrafficLimit(limitBytes.longValue());
		// The billing day must parse as an int, or NumberFormatException is thrown.
		prefs.setMonthBillingDate(Integer.parseInt(billingDayEdit.getText()
				.toString().trim()));
		// With daily suggestions on, the daily budget is recomputed for the new plan.
		if (prefs.isTrafficDayNotify()) {
			prefs.setAutoDayLimitTraffic(TrafficUtils.getDailyTrafficBudget(this));
		}
		// Clearing these flags lets the exceeded, insufficient and daily warnings fire again
		// against the new plan.
		prefs.resetAlreadyNotifiedMonthTrafficExceeded(false);
		prefs.resetAlreadyNotifiedMonthTrafficInsufficient(false);
		prefs.setAlreadyNotifiedDayTraffic(false);
		TrafficDialogs.startLimitCheck(this);
		// The behavior record is sent only for a positive limit.
		if (limitBytes > 0.0) {
			BehaviorDatabase.getInstance(this).sendRecordNumber("1006001");
		}
	}

	@Override
	protected final void configureTitle(final TitleConfig titleConfig) {
		setContentView(R.layout.traffic_month_plan_setting);
		titleConfig.titleMode = 2;
		titleConfig.title = getString(R.string.traffic_limit_dialog_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		trafficSettings = new AppPrefs(context);

		limitEdit = (EditText) findViewById(R.id.traffic_dialog_limit_edit);
		billingDayEdit = (EditText) findViewById(R.id.traffic_dialog_billing_edit);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		
		long monthLimit = trafficSettings.getMonthTrafficLimit();
		Logger.debug("current limit is " + monthLimit);
		// A saved limit of 0 leaves the field empty instead of showing 0; the cursor is then moved
		// to the end of each field.
		if (monthLimit != 0L) {
			limitEdit.setText(CommonUtils.formatMegabytes(monthLimit));
		} else {
			limitEdit.setText("");
		}
		limitEdit.setSelection(limitEdit.getText().length());
		
		billingDayEdit
				.setText(String.valueOf(trafficSettings.getMonthBillingDate()));
		billingDayEdit.setSelection(billingDayEdit.getText().length());
		confirmButton.setOnClickListener(new MonthPlanConfirmClickListener(this));
		cancelButton.setOnClickListener(new MonthPlanCancelClickListener(this));
		billingDayEdit
				.addTextChangedListener(new MonthPlanDayWatcher(this, this));
		limitEdit.addTextChangedListener(new MonthPlanAmountWatcher(this,
				this));
		// Confirm starts disabled, with faint text, when the limit is empty or exactly 0 or the
		// billing day is empty; later edits go to the watchers added above.
		if (TextUtils.isEmpty(limitEdit.getText().toString().trim())
				|| limitEdit.getText().toString().trim().equals("0")
				|| TextUtils.isEmpty(billingDayEdit.getText().toString().trim())) {
			confirmButton.setEnabled(false);
			confirmButton.setTextColor(Color.parseColor("#44000000"));
		} else {
			confirmButton.setEnabled(true);
			confirmButton.setTextColor(Color.parseColor("#4d5358"));
		}
		Intent intent = getIntent();
		// The province keys are spelled privinceId and privinceString and must match what the
		// sender puts in.
		operatorId = intent.getIntExtra("operatorId", -1);
		provinceId = intent.getIntExtra("privinceId", -1);
		typeId = intent.getIntExtra("typeId", -1);
		operatorString = intent.getStringExtra("operatorString");
		provinceString = intent.getStringExtra("privinceString");
		typeString = intent.getStringExtra("typeString");
		if (-1 == operatorId || -1 == provinceId || -1 == typeId) {
			invalidParams = true;
		}
		// The keyboard is kept open and the window resized to stay above it.
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Follows the adjust branch of TrafficControlActivity.onClick without its bill adjustment
	 * check, using the given context for service start, toasts and broadcasts.
	 */
	public final void startAdjust(final Context context) {

		Logger.debug("startAdjust getIsNeedUpdateSmsInfo = "
				+ trafficSettings.isNeedUpdateSmsInfo());
		TrafficControlActivity.adjustStopped = false;

		if (!CommonUtils.isNetworkConnected(context)) {
			// Offline with SMS info to update, only a toast and the finish broadcast are sent, so
			// anything waiting on an adjustment stops waiting, and adjusting stays false.
			if (trafficSettings.isNeedUpdateSmsInfo()) {
				CommonUtils.showToast(context,
						context.getString(R.string.traffic_toast_no_network));
				context.sendBroadcast(new Intent(
						"com.baidu.app.adjust.finish"));
			} else {
				TrafficUtils.startAdjustService(context);
				TrafficControlActivity.adjusting = true;
				context.sendBroadcast(new Intent(
						"com.baidu.app.adjust.start"));
			}

		} else {
			// Online, an SMS info update runs AdjustSmsQueryTask first; otherwise the adjust
			// service starts. Both set adjusting and send the start broadcast.
			if (trafficSettings.isNeedUpdateSmsInfo()) {
				adjustTask = new AdjustSmsQueryTask(context);
				adjustTask.execute("");
				TrafficControlActivity.adjusting = true;
				context.sendBroadcast(new Intent(
						"com.baidu.app.adjust.start"));
			} else {
				TrafficUtils.startAdjustService(context);
				TrafficControlActivity.adjusting = true;
				context.sendBroadcast(new Intent(
						"com.baidu.app.adjust.start"));
			}
		}

	}
}
