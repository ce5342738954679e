/*
 * Shows the mobile data used this billing month and what remains of the monthly limit, and lets
 * the user start a usage adjustment or go to plan and operator setup. onResume reads the saved
 * limit and operator settings, picks one of four modes, then calls refreshTitleViews,
 * updateUsedTraffic and updateRemainTraffic in that order, because the remaining amount is
 * computed from the usedTraffic that updateUsedTraffic stores. setTrafficDisplay turns a byte
 * count into an integer string, a decimal string and a unit index, held in fields that the two
 * update methods read right after the call. The static adjusting and adjustStopped flags are
 * shared with other screens and with the receiver registered in onCreate for the adjust start and
 * finish broadcasts.
 */
package com.baidu.security.foreground.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.billguard.billadjust.BillAdjustFlags;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.traffic.AdjustSmsQueryTask;
import com.baidu.security.traffic.TrafficUtils;

import java.text.DecimalFormat;

public class TrafficControlActivity extends TitleBaseActivity implements
		View.OnClickListener {
	/**
	 * Static, so it outlives this activity and is also set by
	 * TrafficMonthPlanSetActivity.startAdjust; while it is true, onResume disables the button,
	 * refreshTitleViews shows the in-progress label and a tap does not start a second adjustment.
	 */
	public static boolean adjusting = false;
	public static boolean adjustStopped = false;
	ImageView progressImage;
	AnimationDrawable progressAnimation;
	/**
	 * Bucket 0 to 5 chosen by updateRemainTraffic from the share of the limit still left;
	 * lastProgressState keeps the previous bucket so the drop animation restarts only when the
	 * bucket changes.
	 */
	int progressState;
	private int lastProgressState;
	HorizontalScrollView usageScrollView;
	private Context context;
	private Button setTrafficButton;
	private View rankingView;
	private AdjustSmsQueryTask adjustTask;
	private SimConfigManager syncHelper;
	private AppPrefs trafficSettings;
	private TextView usedNumView, usedNumDotView, remaindNumView,
			remaindNumDotView, usedUnitView, remaindUnitView, stateView,
			remaindTipView;
	private RelativeLayout remaindLayout;
	private View dividerView;
	private long monthLimit, usedTraffic;
	private String usedNumInteger, usedNumDecimal, remaindNumInteger,
			remaindNumDecimal;
	private int usedUnitIndex, remaindUnitIndex;
	/**
	 * Set in onResume: ZERO means limit and operator are both set, ONE only the operator, TWO only
	 * the limit, THREE neither; the field starts at THREE until onResume runs.
	 */
	private final int MODE_ZERO = 0, MODE_ONE = 1, MODE_TWO = 2, MODE_THREE = 3;
	private int trafficMode = MODE_THREE;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver adjustReceiver = new AdjustStatusReceiver(this);

	/**
	 * Stores into the used fields for targetType 0 or the remaining fields for 1; any other value
	 * formats but stores nothing. Below 1024 stays bytes, below 1 MiB becomes KiB by integer
	 * division (1536 shows as 1.0), below 1000 MiB becomes MiB, and larger values are GiB to two
	 * places with the last digit cut off, so 1048576000 gives 0.98 and then 0.9. Each branch
	 * leaves exactly one decimal digit, which the split below relies on.
	 */
	private void setTrafficDisplay(long trafficNum, int targetType) {
		DecimalFormat df = new DecimalFormat("0.0");
		String trafficText = null;
		int indexUnit = 0;
		// The separator comes from the default locale's symbols and is escaped because
		// String.split takes a regular expression, where a bare dot would match every character.
		String decimalSeparator = "\\"
				+ df.getDecimalFormatSymbols().getDecimalSeparator();
		if (trafficNum < 1024L) {
			indexUnit = 0;
			trafficText = df.format(trafficNum).toString();
		} else if (trafficNum < 1048576L) {
			indexUnit = 1;
			trafficText = df.format(trafficNum / 1024L).toString();
		} else if (trafficNum < 1048576000L) {
			indexUnit = 2;
			trafficText = df.format(trafficNum / 1024.0 / 1024.0).toString();
		} else {
			indexUnit = 3;
			trafficText = new DecimalFormat("0.00").format(
					trafficNum / 1024.0 / 1024.0 / 1024.0).toString();
			trafficText = trafficText
					.substring(0, trafficText.length() - 1);
		}

		switch (targetType) {
		case 0:
			usedUnitIndex = indexUnit;
			Logger.debug("netFlow==========" + trafficText);
			usedNumInteger = trafficText.split(decimalSeparator)[0];
			usedNumDecimal = trafficText.split(decimalSeparator)[1];
			break;
		case 1:
			remaindUnitIndex = indexUnit;
			remaindNumInteger = trafficText.split(decimalSeparator)[0];
			remaindNumDecimal = trafficText.split(decimalSeparator)[1];
			break;
		default:
			break;
		}
	}

	/**
	 * The background is dimmed to alpha 160 along with disabling, so the disabled state is
	 * visible.
	 */
	private void setButtonEnabled(boolean isEnabled) {
		if (isEnabled) {
			setTrafficButton.getBackground().setAlpha(255);
			setTrafficButton.setEnabled(true);
		} else {
			setTrafficButton.getBackground().setAlpha(160);
			setTrafficButton.setEnabled(false);
		}
	}

	/**
	 * Modes with a limit set show the remaining block and offer an adjustment; the others hide it
	 * and offer month plan setup. The adjusting check runs last so its label overrides the mode's.
	 */
	final void refreshTitleViews() {
		switch (trafficMode) {
		case MODE_ZERO:
			setTrafficButton.setText(R.string.traffic_adjust_count);
			remaindLayout.setVisibility(View.VISIBLE);
			break;
		case MODE_ONE:
			setTrafficButton.setText(R.string.traffic_set_month_count);
			remaindLayout.setVisibility(View.GONE);
			break;
		case MODE_TWO:
			setTrafficButton.setText(R.string.traffic_adjust_count);
			remaindLayout.setVisibility(View.VISIBLE);
			break;
		case MODE_THREE:
			setTrafficButton.setText(R.string.traffic_set_month_count);
			remaindLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		if (adjusting) {
			setTrafficButton.setText(R.string.traffic_adjust_proceed);
		}
	}

	/**
	 * Stores the current usage in usedTraffic, which updateRemainTraffic reads next, then shows it
	 * as integer part, dotted decimal part and unit label.
	 */
	final void updateUsedTraffic() {
		usedTraffic = TrafficUtils.getTrafficUsed(this);
		setTrafficDisplay(usedTraffic, 0);
		usedNumView.setText(usedNumInteger);
		usedNumDotView.setText("." + usedNumDecimal);
		String usedUnit = "";
		switch (usedUnitIndex) {
		case 0:
			usedUnit = getString(R.string.traffic_b);
			break;
		case 1:
			usedUnit = getString(R.string.traffic_kb);
			break;
		case 2:
			usedUnit = getString(R.string.traffic_mb);
			break;
		case 3:
			usedUnit = getString(R.string.traffic_gb);
			break;
		default:
			break;
		}
		usedUnitView.setText(usedUnit);
	}

	/**
	 * Passing true re-enables the button and false disables and dims it.
	 */
	static void setAdjustFinished(TrafficControlActivity activity, boolean finished) {
		activity.setButtonEnabled(finished);
	}

	/**
	 * Example: limit 1000 and used 300 leave 700; 70000 is not above 80000 but is above 50000, so
	 * the bucket is 2, and since 70000 exceeds 10000 the status is 0, with green digits and the
	 * plenty tip. A limit of 0 forces bucket 0 and status 3, which hides the divider.
	 */
	final void updateRemainTraffic() {

		long remainTraffic = monthLimit - usedTraffic;
		int state = 0;

		if (monthLimit == 0L) {
			progressState = 0;
		} else if (remainTraffic * 100 >= monthLimit * 100) {
			progressState = 0;
		} else if (remainTraffic * 100 > monthLimit * 80) {
			progressState = 1;
		} else if (remainTraffic * 100 > monthLimit * 50) {
			progressState = 2;
		} else if (remainTraffic * 100 > monthLimit * 10) {
			progressState = 3;
		} else if (remainTraffic > 0) {
			progressState = 4;
		} else {
			progressState = 5;
		}
		// Status 0 means more than 10% left, 1 at most 10% left, 2 over the limit, 3 no limit set,
		// 4 exactly used up; only status 0 gets the green color, the rest orange.
		if (monthLimit != 0L) {
			if (remainTraffic < 0) {
				state = 2;
			} else if (remainTraffic == 0) {
				state = 4;
			} else if (remainTraffic * 100 <= monthLimit * 10) {
				state = 1;
			} else {
				state = 0;
			}
		} else {
			state = 3;
		}
		if (state == 2) {
			// Over the limit, the overshoot is shown as a positive amount under the exceeded label
			// instead of a negative remainder.
			setTrafficDisplay(Math.abs(remainTraffic), 1);
			remaindTipView.setText(R.string.traffic_month_exceed);
		} else {
			setTrafficDisplay(remainTraffic, 1);
			remaindTipView.setText(R.string.traffic_month_remainder);
		}
		remaindNumView.setText(remaindNumInteger);
		remaindNumDotView.setText("." + remaindNumDecimal);
		if (state == 0) {
			remaindNumView.setTextColor(Color.parseColor("#78e27e"));
			remaindNumDotView.setTextColor(Color.parseColor("#78e27e"));
		} else {
			remaindNumView.setTextColor(Color.parseColor("#ff6009"));
			remaindNumDotView.setTextColor(Color.parseColor("#ff6009"));
		}
		String remaindUnit = "";
		switch (remaindUnitIndex) {
		case 0:
			remaindUnit = getString(R.string.traffic_b);
			break;
		case 1:
			remaindUnit = getString(R.string.traffic_kb);
			break;
		case 2:
			remaindUnit = getString(R.string.traffic_mb);
			break;
		case 3:
			remaindUnit = getString(R.string.traffic_gb);
			break;
		default:
			break;
		}
		remaindUnitView.setText(remaindUnit);

		dividerView.setVisibility(View.VISIBLE);
		switch (state) {
		case 0:
			stateView.setText(getString(R.string.traffic_full_tip));
			break;
		case 1:
			stateView.setText(getString(R.string.traffic_insufficient_tip));
			break;
		case 2:
			stateView.setText(getString(R.string.traffic_exceed_limit_tip));
			break;
		case 3:
			stateView.setText(getString(R.string.traffic_unset_month_count));
			dividerView.setVisibility(View.GONE);
			break;
		case 4:
			stateView.setText(getString(R.string.traffic_zero_tip));
			break;
		default:
			break;
		}

		// Only on a bucket change is the running animation stopped and a DropAnimationRunnable
		// posted 10 ms later; the Handler binds to the calling thread's looper, the UI thread when
		// called from onResume.
		if (lastProgressState != progressState) {

			if (progressAnimation != null) {
				progressAnimation.stop();
			}

			Handler handler = new Handler();
			DropAnimationRunnable mStartRunnable = new DropAnimationRunnable(
					this);
			handler.postDelayed(mStartRunnable, 10);
		}
		lastProgressState = progressState;
	}

	@Override
	protected final void onRightButtonClick(final View view) {
		Intent intent = new Intent(TrafficControlActivity.this,
				TrafficSettingActivity.class);
		startActivity(intent);
	}

	@Override
	protected final void configureTitle(final TitleConfig titleConfig) {
		setContentView(R.layout.traffic_control_layout);
		titleConfig.titleMode = 2;
		titleConfig.rightMode = 2;
		titleConfig.title = getString(R.string.traffic_control_title);
	}

	@Override
	public final void onBackClicked() {
		Intent toSecurity = new Intent(this, SecurityMainActivity.class)
				.putExtra("to_list", true);
		startActivity(toSecurity);
		overridePendingTransition(R.anim.enter_left_anim,
				R.anim.exit_left_anim);
	}


	@Override
	public void onClick(View view) {
		super.onClick(view);
		Intent intent;
		switch (view.getId()) {
		case R.id.traffic_control_set_traffic:
			switch (trafficMode) {
			case MODE_ZERO:
				// adjust traffic count
				if (!adjusting) {
					// While a bill adjustment runs, the traffic adjustment is only marked pending
					// in the settings and announced with the start broadcast; nothing is launched
					// here and no behavior record is sent.
					if (BillAdjustFlags.adjusting) {
						Logger.debug("bill is adjusting , wait");
						trafficSettings.setTrafficPending(true);
						trafficSettings.setTrafficPendingPeriod(false);
						adjustStopped = false;
						adjusting = true;
						Intent start = new Intent(
								"com.baidu.app.adjust.start");
						context.sendBroadcast(start);
					} else {
						Logger.debug("startAdjust getIsNeedUpdateSmsInfo = "
								+ trafficSettings.isNeedUpdateSmsInfo());
						adjustStopped = false;
						// Offline, an adjustment that needs updated SMS info cannot start, so only
						// a toast appears and adjusting stays false; otherwise the adjust service
						// starts.
						if (!CommonUtils.isNetworkConnected(this)) {
							if (trafficSettings.isNeedUpdateSmsInfo()) {
								CommonUtils.showToast(this,
										getString(R.string.traffic_toast_no_network));
							} else {
								TrafficUtils.startAdjustService(this);
								adjusting = true;
								sendBroadcast(new Intent(
										"com.baidu.app.adjust.start"));
							}

						} else {
							// Online, new SMS info is fetched first by AdjustSmsQueryTask; without
							// that need the adjust service starts directly. Every path that starts
							// work sets adjusting and sends the start broadcast.
							if (trafficSettings.isNeedUpdateSmsInfo()) {
								adjustTask = new AdjustSmsQueryTask(this);
								adjustTask.execute("");
								adjusting = true;
								sendBroadcast(new Intent(
										"com.baidu.app.adjust.start"));
							} else {
								TrafficUtils.startAdjustService(this);
								adjusting = true;
								sendBroadcast(new Intent(
										"com.baidu.app.adjust.start"));
							}
						}
						BehaviorDatabase.getInstance(context)
								.sendRecordNumber("1011007");
					}

				}
				break;
			case MODE_ONE:
			case MODE_THREE:
				// set operator
				intent = new Intent(this, TrafficOperatorSettingActivity.class);
				startActivity(intent);
				break;
			case MODE_TWO:
				// set operator, passing on the current month plan
				long trafficMonthLimit = trafficSettings.getMonthTrafficLimit();
				int againBillingDate = trafficSettings.getMonthBillingDate();
				intent = new Intent(this, TrafficOperatorSettingActivity.class);
				intent.putExtra("traffic", trafficMonthLimit);
				intent.putExtra("billingDay", String.valueOf(againBillingDate));
				startActivity(intent);
				break;
			default:
				break;
			}
			break;
		case R.id.traffic_control_ranking:
			// start ranking activity
			Intent trafficRank = new Intent(TrafficControlActivity.this,
					TrafficRankingActivity.class);
			startActivity(trafficRank);
			overridePendingTransition(R.anim.enter_right_anim,
					R.anim.exit_right_anim);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		trafficSettings = new AppPrefs(this);
		syncHelper = new SimConfigManager(this);
		setTrafficButton = (Button) findViewById(R.id.traffic_control_set_traffic);
		setTrafficButton.setOnClickListener(this);
		rankingView = findViewById(R.id.traffic_control_ranking);
		rankingView.setOnClickListener(this);
		usedNumView = (TextView) findViewById(R.id.traffic_control_used_num);
		usedNumDotView = (TextView) findViewById(R.id.traffic_control_used_num_dot);
		usedUnitView = (TextView) findViewById(R.id.traffic_control_used_num_unit);
		remaindNumView = (TextView) findViewById(R.id.traffic_control_remaind_num);
		remaindNumDotView = (TextView) findViewById(R.id.traffic_control_remaind_num_dot);
		remaindUnitView = (TextView) findViewById(R.id.traffic_control_remaind_num_unit);
		remaindLayout = (RelativeLayout) findViewById(R.id.traffic_control_remaind_layout);
		remaindNumView = (TextView) findViewById(R.id.traffic_control_remaind_num);
		stateView = (TextView) findViewById(R.id.traffic_control_state);
		remaindTipView = (TextView) findViewById(R.id.traffic_control_remaind);
		progressImage = (ImageView) findViewById(R.id.traffic_control_progress);
		usageScrollView = (HorizontalScrollView) findViewById(R.id.mobile_data_usage_scroll);
		dividerView = findViewById(R.id.traffic_control_devider_1);
		BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber(
				"1006002");
		// The receiver hears both the start broadcasts this screen sends and the finish broadcast.
		final IntentFilter adjustFilter = new IntentFilter(
				"com.baidu.app.adjust.finish");
		adjustFilter.addAction("com.baidu.app.adjust.finish");
		adjustFilter.addAction("com.baidu.app.adjust.start");
		registerReceiver(adjustReceiver, adjustFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; after it the stop animation is posted 5 ms later
		// and the SIM configuration is saved through a new SimConfigManager.
		unregisterReceiver(adjustReceiver);
		Handler handler = new Handler();
		StopAnimationRunnable mStopRunnable = new StopAnimationRunnable(
				TrafficControlActivity.this);
		handler.postDelayed(mStopRunnable, 5);
		(new SimConfigManager(this)).saveSimConfig();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = true;
		switch (keyCode) {
		// The back key finishes with the left slide animation and returns true to consume the
		// event; other keys go to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.enter_left_anim,
					R.anim.exit_left_anim);
			break;
		default:
			isKeyDown = super.onKeyDown(keyCode, event);
			break;
		}
		return isKeyDown;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the options menu from opening.
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent delivered to an existing instance logs the same behavior record as
		// onCreate.
		super.onNewIntent(intent);
		BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber(
				"1006002");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adjusting) {
			setButtonEnabled(false);
		} else {
			setButtonEnabled(true);
		}
		monthLimit = trafficSettings.getMonthTrafficLimit();
		// A limit counts as set only above zero; the operator setup counts only when province,
		// operator and type are all not -1.
		boolean limitSetOk = trafficSettings.getMonthTrafficLimit() > 0;
		boolean operatorSetOk = ((trafficSettings.getTrafficPrivince() != -1)
				&& (trafficSettings.getTrafficOperator() != -1) && (trafficSettings
				.getTrafficType() != -1));
		if (limitSetOk && operatorSetOk) {
			trafficMode = MODE_ZERO;
		} else if (!limitSetOk && operatorSetOk) {
			trafficMode = MODE_ONE;
		} else if (limitSetOk && !operatorSetOk) {
			trafficMode = MODE_TWO;
		} else {
			trafficMode = MODE_THREE;
		}
		refreshTitleViews();
		updateUsedTraffic();
		updateRemainTraffic();

		// Posting to the scroll view makes the runnable run after the pending layout pass.
		usageScrollView.post(new ScrollToEndRunnable(this));
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false ignores the search key.
		return false;
	}


}
