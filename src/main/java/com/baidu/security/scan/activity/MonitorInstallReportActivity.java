/*
 * Dialog-style activity that reports the scan result for one package, found in ScanManager by the
 * package name passed in the intent. onCreate registers the instance in the static activities map
 * under that name. It fills the header from the first matching ScanItem and labels the buttons by
 * whether the app is still to be installed and by its riskType. Expanding the details starts
 * MonitorInstallLoadTask when a network is available; showScanDetails and markDetailsLoaded are
 * static so other classes can fill the list and flag it done. A full wake lock is acquired in
 * onResume, and onPause queues message 0 to the handler two seconds later unless onResume cancels
 * it.
 */
package com.baidu.security.scan.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.internal.widget.DialogTitle;
import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.FakewareDatabase;
import com.baidu.security.scan.ScanItem;
import com.baidu.security.scan.ScanManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MonitorInstallReportActivity extends Activity implements
		 View.OnClickListener {

	private TextView topText;
	private TextView belowText;
	private DialogTitle dialogTitle;
	private LinearLayout detailLayout;
	private Button cancelButton;
	private Button uninstallButton;
	private ImageView leftIcon;
	private TextView securityLevelText;
	private TextView suggestionText;
	private View detailsClickView;
	private ImageView expanderIcon;
	LinearLayout detailsList;
	private ScrollView detailContent;
	/**
	 * Set once the detail rows are in place; while it is false, expanding the section with a
	 * network connection starts a new MonitorInstallLoadTask.
	 */
	boolean detailsLoaded = false;

	TextView riskTitle;
	TextView suggestTitle;
	TextView suggestContent;
	private TextView replaceFakeText;
	private TextView noNetworkText;
	private LinearLayout dividerLayout;
	/**
	 * Maps risk name to description as a raw map; showScanDetails adds one row per entry and needs
	 * it non-null for every riskType except 16.
	 */
	Map detailItems;
	ScanItem scanItem;
	/**
	 * Created in onCreate as a non-reference-counted full wake lock, so a single release undoes
	 * any number of acquires from repeated onResume calls.
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Releases only while the lock is held, so calling it twice, or before any acquire, does
	 * nothing.
	 */
	final void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Open report activities keyed by package name; onCreate adds this instance and onDestroy
	 * removes it under scanItem's package name.
	 */
	public static Map activities = new HashMap();

	/**
	 * True when the scanned app is not installed yet; it switches button texts and the suggestion
	 * text, and it makes onKeyDown swallow keys.
	 */
	boolean beforeInstall;
	ProgressBar loadProgress;
	LinearLayout dividerLayout1;
	LinearLayout dividerLayout2;
	LinearLayout descriptionTitleLayout;
	LinearLayout suggestTitleLayout;

	/**
	 * Sets detailsLoaded to true and returns true; onClick reads the flag so later expands do not
	 * start another load.
	 */
	static boolean markDetailsLoaded(MonitorInstallReportActivity activity, boolean loaded) {
		activity.detailsLoaded = true;
		return true;
	}

	// shows the risk list and the suggestion for the scanned app
	static void showScanDetails(MonitorInstallReportActivity activity) {
		// The suggestion depends on riskType: 16 gets the fakeware advice, 2 and 4 get the
		// uninstall text, and any other type gets cancel_install before installation or
		// suggest_malware after it.
		activity.suggestTitle.setText(R.string.scan_result_suggestion_title);
		activity.descriptionTitleLayout.setVisibility(View.VISIBLE);
		activity.dividerLayout1.setVisibility(View.VISIBLE);
		activity.dividerLayout2.setVisibility(View.VISIBLE);
		activity.suggestTitleLayout.setVisibility(View.VISIBLE);
		activity.suggestContent.setVisibility(View.VISIBLE);
		if (16 == activity.scanItem.riskType) {
			activity.suggestContent.setText(R.string.result_suggest_fakeware);
		} else if (2 != activity.scanItem.riskType && 4 != activity.scanItem.riskType) {
			if (activity.beforeInstall) {
				activity.suggestContent.setText(R.string.cancel_install);
			} else {
				activity.suggestContent.setText(R.string.suggest_malware);
			}
		} else {
			activity.suggestContent.setText(R.string.uninstall);
		}
		// Types 2, 4 and 16 use the risk list title and 8 and 128 the virus list title; any other
		// type keeps the title already shown.
		switch (activity.scanItem.riskType) {
		case 2:
		case 4:
		case 16:
			activity.riskTitle.setText(R.string.risk_list_title);
			break;
		case 8:
		case 128:
			activity.riskTitle.setText(R.string.virus_list_title);
			break;
		default:
			break;
		}
		LayoutInflater inflater = activity.getLayoutInflater();
		// Rows are appended without clearing detailsList, so a second call would list every entry
		// twice.
		if (activity.scanItem.riskType != 16) {
			for (Map.Entry entry : (Set<Map.Entry>) activity.detailItems.entrySet()) {
				View itemView = inflater.inflate(R.layout.scan_result_detail_item, null);
				TextView virusName = (TextView) itemView.findViewById(R.id.scan_result_detail_virus_name);
				TextView virusDesc = (TextView) itemView.findViewById(R.id.scan_result_detail_virus_des);
				virusName.setText((CharSequence) entry.getKey());
				virusName.setTextSize(12.0F);
				virusDesc.setText((CharSequence) entry.getValue());
				virusDesc.setTextSize(12.0F);
				// TextUtils.isEmpty is true for null as well as empty text, so entries without a
				// description show only the name.
				if (TextUtils.isEmpty((CharSequence) entry.getValue())) {
					virusDesc.setVisibility(View.GONE);
				}
				activity.detailsList.addView(itemView);
			}
		} else {
			View itemView = inflater.inflate(R.layout.scan_result_detail_item, null);
			TextView virusName = (TextView) itemView.findViewById(R.id.scan_result_detail_virus_name);
			TextView virusDesc = (TextView) itemView.findViewById(R.id.scan_result_detail_virus_des);
			virusName.setText(activity.getResources().getString(R.string.fake_detail_description_title));
			// For type 16 one fixed row is built instead, filled from FakewareDatabase by the
			// item's label; when nothing is found the description keeps its layout text.
			String detail = FakewareDatabase.getInstance(activity).getNameByPack(activity.scanItem.label);
			if (detail != null) {
				virusDesc.setText(activity.getResources().getString(R.string.fake_detail_description, detail));
			}
			activity.detailsList.addView(itemView);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The ids are checked one after another, not as alternatives, so both action buttons run
		// their action and then fall through to the final else, which releases the wake lock and
		// closes the activity. Before installation this button reads as continue-install and hands
		// the APK path to installApk.
		if (v.getId() == R.id.app_security_btn_cancel && beforeInstall) {
			CommonUtils.installApk(MonitorInstallReportActivity.this,
					scanItem.appInfo.filePath);
		}
		if (v.getId() == R.id.app_security_uninstall && scanItem != null) {
			// Type 16 (the replace button): when the app is not installed, hasPackage is set to
			// true before onDetached is called on the item.
			if (scanItem.riskType == 16) {
				if (!scanItem.appInfo.installed) {
					scanItem.appInfo.hasPackage = true;
				}
				scanItem.onDetached(this);
			} else if (beforeInstall) {
				ScanManager.getInstance(this).removeTrusted(
						scanItem.appInfo.packageName);
				CommonUtils.showToastById(this, R.string.install_has_stopped);
			} else {
				// After installation hasPackage is cleared only for an installed and confirmed
				// app, before markHandled is called.
				if (scanItem.appInfo.installed
						&& scanItem.appInfo.confirmed) {
					scanItem.appInfo.hasPackage = false;
				}
				scanItem.markHandled(this);
			}
		}
		if ((v.getId() == R.id.click_display_details)
				|| (v.getId() == R.id.layout_display_scan_details)) {
			// Collapsing also hides the no-network notice and the divider; expanding shows the
			// content and then either the no-network layout or the loaded details.
			if (detailContent.getVisibility() == View.VISIBLE) {
				detailContent.setVisibility(View.GONE);
				noNetworkText.setVisibility(View.GONE);
				dividerLayout.setVisibility(View.GONE);
				expanderIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.expander_open));
			} else {
				detailContent.setVisibility(View.VISIBLE);
				dividerLayout.setVisibility(View.VISIBLE);
				expanderIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.expander_close));
				// Without a network the section titles become INVISIBLE and no load starts, so
				// detailsLoaded stays false and a later expand with a connection tries again.
				if (!CommonUtils.isNetworkConnected(this)) {
					descriptionTitleLayout.setVisibility(View.INVISIBLE);
					dividerLayout1.setVisibility(View.GONE);
					dividerLayout2.setVisibility(View.GONE);
					suggestTitleLayout.setVisibility(View.INVISIBLE);
					suggestContent.setVisibility(View.INVISIBLE);
					noNetworkText.setVisibility(View.VISIBLE);
				} else if(!detailsLoaded) {
					new MonitorInstallLoadTask(this).execute();
				}
			}
		} else {
				releaseWakeLock();
				finish();
		}
	}

	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The instance is put into the map before the lookup, so the entry exists even when the
        // activity finishes just below.
        String packageName = getIntent().getStringExtra("app_analysis_package_name");
        MonitorInstallReportActivity.activities.put(packageName, this);
        setContentView(R.layout.monitor_install_report);
        handler = new MonitorInstallReportHandler(this);
        ScanManager scanManager = ScanManager.getInstance(this);
        // Only the first matching item is used; with no match the activity closes before any view
        // is filled.
        List<ScanItem> scanItems = scanManager.findEntriesByPackage(packageName,
                ScanManager.SCAN_MODE_PRIORITIES, false, false, false);
        if (scanItems.size() == 0) {
            finish();
            return;
        }
        
        try {
        	scanItem = scanItems.get(0);
        }catch(IndexOutOfBoundsException e) {
        	e.printStackTrace();
        	finish();
        	return ;
        }
        beforeInstall = !scanItem.appInfo.installed;
		detailLayout = (LinearLayout) findViewById(R.id.app_security_detail_layout);
		leftIcon = (ImageView)findViewById(R.id.iv_left_icon);
		securityLevelText = (TextView)findViewById(R.id.security_level_text);
		suggestionText = (TextView)findViewById(R.id.suggestion);
		topText = (TextView) findViewById(R.id.tv_top);
		belowText = (TextView) findViewById(R.id.tv_below);
		dialogTitle = (DialogTitle)findViewById(R.id.dialog_title);
		detailsClickView = findViewById(R.id.layout_display_scan_details);
		detailsClickView.setOnClickListener(this);
		expanderIcon = (ImageView)findViewById(R.id.click_display_details);
		expanderIcon.setOnClickListener(this);
		riskTitle = (TextView)findViewById(R.id.risk_description_title);
		suggestContent = (TextView)findViewById(R.id.suggest_content);
		detailContent = (ScrollView)findViewById(R.id.scan_detail_content);
		suggestTitle = (TextView)findViewById(R.id.suggest_title);
		replaceFakeText = (TextView)findViewById(R.id.replace_fake_text);
		noNetworkText = (TextView)findViewById(R.id.no_network);
		loadProgress = (ProgressBar)findViewById(R.id.load_details_progress);
		cancelButton = (Button)findViewById(R.id.app_security_btn_cancel);
		cancelButton.setOnClickListener(this);
		uninstallButton = (Button)findViewById(R.id.app_security_uninstall);
		uninstallButton.setOnClickListener(this);
		detailsList = (LinearLayout)findViewById(R.id.ad_analysis_details_list);
		descriptionTitleLayout = (LinearLayout)findViewById(R.id.description_title_layout);
		dividerLayout1 = (LinearLayout)findViewById(R.id.list_divider_layout1);
		dividerLayout2 = (LinearLayout)findViewById(R.id.list_divider_layout2);
		suggestTitleLayout = (LinearLayout)findViewById(R.id.suggest_title_layout);
		dividerLayout = (LinearLayout)findViewById(R.id.list_divider);
		// Before installation the buttons read continue-install and cancel-install; for type 16
		// the second button then shows the replace text whatever the install state.
		if (beforeInstall) {
			 dialogTitle.setText(R.string.report_analysis_beforeinstall);
			 cancelButton.setText(R.string.coutinue_install);
			 uninstallButton.setText(R.string.cancel_install);
		} else {
			cancelButton.setText(R.string.cancel_bottom_button);
			uninstallButton.setText(R.string.uninstall);
		}
		if (scanItem.riskType == 16) {
			uninstallButton.setText(R.string.replace_btn);
		}

        PowerManager mPM = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when it is acquired, which
		// happens in onResume and not here.
		wakeLock = mPM.newWakeLock(PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "WL");
		wakeLock.setReferenceCounted(false);
		
		detailLayout.setVisibility(View.VISIBLE);
		topText.setText(scanItem.appInfo.versionName);
		// An empty name, or the literal text "null", shows as an empty line.
		belowText.setText(TextUtils.isEmpty(scanItem.appInfo.appName) ||
				scanItem.appInfo.appName.equals("null")?
				"":scanItem.appInfo.appName);
		// Types 128, 8, 4 and 16 each get a level and a suggestion, and type 16 also shows the
		// replace text for before or after installation; other types keep the layout's texts.
		if (scanItem.riskType == 128) {
			securityLevelText.setText(R.string.charge_app);
			suggestionText.setText(R.string.result_suggest_malware);
		} else if (scanItem.riskType == 8) {
			securityLevelText.setText(R.string.malware_app);
			suggestionText.setText(R.string.result_suggest_malware);
		} else if (scanItem.riskType == 4) {
			securityLevelText.setText(R.string.high_risk_app);
			suggestionText.setText(R.string.result_suggest_highrisk_realtime);
		} else if (scanItem.riskType == 16) {
			securityLevelText.setText(R.string.fake_ebank);
			suggestionText.setText(R.string.result_suggest_fakeware);
			replaceFakeText.setVisibility(View.VISIBLE);
			if (beforeInstall) {
				replaceFakeText.setText(R.string.replace_fake_app_before);
			} else {
				replaceFakeText.setText(R.string.replace_fake_app_after);
			}
		}
		// getIcon is wrapped in a catch-all, so a failure leaves the icon view unchanged, while a
		// null icon falls back to the app logo.
		try {
			Drawable icon = scanItem.getIcon(this);
	        if (icon != null) {
	        	leftIcon.setBackgroundDrawable(icon);
			} else {
				leftIcon.setImageResource(R.drawable.app_logo);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// The null checks cover an onCreate that returned before scanItem was set.
		if (scanItem != null && scanItem.appInfo != null) {
			MonitorInstallReportActivity.activities.remove(scanItem.appInfo.packageName);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before installation every key, back included, is consumed, so the dialog closes only
		// through its buttons.
		if (beforeInstall) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		Logger.debug("***************MonitorInstallReportActivity onPause");
		// Message 0 reaches the handler two seconds after the pause unless onResume removes it
		// first.
		handler.sendEmptyMessageDelayed(0, 2000L);

		 super.onPause();
	}

	private Handler handler;

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("***************MonitorInstallReportActivity onResume");

		// The pending message 0 is dropped before the lock is acquired, so a pause shorter than
		// two seconds leaves no delayed message behind.
		if (wakeLock != null) {
			handler.removeMessages(0);
			wakeLock.acquire();
		}
	}

	@Override
	public boolean onSearchRequested() {
		return true;

	}

}
