/*
 * Runs as a long-lived foreground service that hosts the app's background work. It registers
 * receivers for SMS and WAP push, media mount changes, download completion and system-dialog
 * closing, listens to call state and preference changes, and picks a URL monitor by SDK level.
 * Most work is sent as an intent action through startService, from alarms, other components or the
 * service itself; onStart runs the matching branch on a new background thread. onCreate queues
 * each one-time initialization action whose completion flag in AppPreferences is still unset.
 * mPrefs, the helper objects and the static sHandler are shared by the receivers, the handlers and
 * those worker threads.
 */
package com.baidu.security.service;

import android.app.ActivityManager;
import android.app.IActivityWatcher;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.acs.AcsUtil;
import com.baidu.security.R;
import com.baidu.security.background.addetector.AdBlockManager;
import com.baidu.security.background.addetector.AdUpdater;
import com.baidu.security.background.feedback.FeedbackReporter;
import com.baidu.security.background.report.CallLogManager;
import com.baidu.security.background.report.PhoneBlockChecker;
import com.baidu.security.background.report.PhoneTagger;
import com.baidu.security.background.update.UpdateDialogHelper;
import com.baidu.security.background.urlwatch.BrowserUrlMonitor;
import com.baidu.security.background.urlwatch.InterceptListener;
import com.baidu.security.background.urlwatch.LogcatReader;
import com.baidu.security.background.urlwatch.UrlCheckTask;
import com.baidu.security.background.urlwatch.UrlIntercept;
import com.baidu.security.background.urlwatch.UrlRecord;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.common.StateReporter;
import com.baidu.security.database.AdDetectorDatabase;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.database.TrafficDatabaseDao;
import com.baidu.security.cloud.filter.FeedbackClient;
import com.baidu.security.cloud.SecurityEngine;
import com.baidu.security.cloud.SmsPhoneEngine;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.reveiver.BootReceiver;
import com.baidu.security.reveiver.DownCompleteReceiver;
import com.baidu.security.reveiver.SMSReceiver;
import com.baidu.security.scan.activity.MonitorInstallReportActivity;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.ScanObserver;
import com.baidu.security.scan.ScanResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaiduService extends Service {

	/**
	 * Actions this service sends to itself. The first is queued from onCreate while the
	 * install-init flag is unset, and its branch then queues ACTION_INIT_ALARM.
	 */
	private final static String ACTION_INIT_ALL_WHEN_INSTALL_SELF = "action_init_all_when_install_self";
	private final static String ACTION_INIT_ALARM = "action_init_alarm";
	private final static String ACTION_REPLACE_SELF = "action_replace_self";
	private final static String ACTION_HANDLE_START_UP = "action_handle_start_up";

	/**
	 * Created while the service is constructed, so tasks posted to it run on that thread's looper;
	 * TopActivityWatcher posts the top-activity check here and the delete-app branch passes it to
	 * promptSdcard.
	 */
	Handler mUiHandler = new Handler();

	// ArrayList of ConfirmDialog
	private ArrayList<ConfirmDialog> mDialogs = new ArrayList<ConfirmDialog>();

	/**
	 * Set from outside through setHandler and may still be null. The preference listener checks it
	 * before sending 601 or 602, but it is passed unchecked to the call log observer and the
	 * app-change helpers.
	 */
	private static Handler sHandler;

	// helpers which handle the tasks of initialization and replacement
	private HandleIncomingCall mPhoneListener;
	/**
	 * These helpers are created in onCreate before any onStart thread can use them; some onStart
	 * branches still null-check them.
	 */
	private AppListSyncer mInitHelper;
	private AppChangeHelper mReplaceHelper;
	private PhoneBlockChecker mLocationDbHelper;
	private CallLogManager mDownloadHelper;
	private PhoneTagger mPhoneTagHelper;
	private BehaviorHelper mBehaviorHelper;
	private UploadHelper mUploadHelper;
	private InterceptListener mTrafficMonitor;
	private int mSdkVersion;
	private AppPreferences mPrefs;
	private String mLastTopPackage;
	private SMSReceiver mSmsReceiver;
	private DownCompleteReceiver mDownCompleteReceiver;
	/**
	 * Last seen value of the foreground activity count preference, kept so the listener can detect
	 * a change from 0 to 1.
	 */
	protected int mForegroundActivityCount;

	/**
	 * Closes every tracked warning dialog when the system-dialog close reason is the home key,
	 * then clears the list so each dialog is dismissed once.
	 */
	private final BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
					if (mDialogs != null) {
						Iterator iterator = mDialogs.iterator();
						while (iterator.hasNext()) {
							ConfirmDialog d = (ConfirmDialog)iterator.next();
							d.dismiss();
						}
						mDialogs.clear();
					}
				}
				// Runs for every close-system-dialogs broadcast, whatever the reason: while the
				// download-complete flag is set, it hands the install step to the
				// action_download_app_complete branch on a worker thread.
				AppPreferences prefe = new AppPreferences(context);
				if (prefe.isDownComplete()) {
					Intent intent2 = new Intent(context, BaiduService.class);
					intent2.setAction("action_download_app_complete");
					context.startService(intent2);
				}
			}
		}
	};

	/**
	 * onDestroy unregisters this only when it is non-null.
	 */
	private BroadcastReceiver mExtraReceiver = null;

	/**
	 * Replaces the shared handler for every instance; onCreate reads it once when registering the
	 * call log observer.
	 */
	public static void setHandler(Handler h) {
		sHandler = h;
	}

	// handle URL messages from the traffic monitor
	private Handler mTaskHandler = new Handler() {
		public void handleMessage(Message msg) {
			UrlRecord record;
			switch (msg.what) {
			// A record with both url and time set is checked on a new thread; UrlCheckTask gets
			// this same handler, so its result comes back here as a later message.
			case 100001:
				DebugLog.debug("BaiduService handleMessage BOOK_MARK_CHANGED");
				record = (UrlRecord)msg.obj;
				if (record != null) {
					if (!TextUtils.isEmpty(record.url) && !TextUtils.isEmpty(record.time)) {
						new Thread(new UrlCheckTask(BaiduService.this, mTaskHandler, record)).start();
						break;
					}
				}
				return;
			case 100002:
				record = (UrlRecord)msg.obj;
				if (record != null) {
					// Suppresses the warning for 2000 ms after the stored continue time. Example:
					// continue time 10,000 ms and a message at 11,500 gives 1,500, so no dialog;
					// at 12,500 it gives 2,500 and the dialog shows.
					if (System.currentTimeMillis() - mPrefs.getUrlContinueTime() > 2000) {
						ConfirmDialog dialog = UrlIntercept.showWarningDialog(BaiduService.this, record);
						if (dialog != null) {
							// Kept so the home-key receiver can dismiss it later.
							mDialogs.add(dialog);
						}
					}
					break;
				}
				return;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		// Must come first: initInBackground, the receivers and the startup checks below all read
		// mPrefs.
		mPrefs = new AppPreferences(this);

		initInBackground();

		// sms receiver init, receve sms in onCreate to ensure get all message
		mSmsReceiver = new SMSReceiver();
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Maximum priority places this receiver as early as the system allows in the ordered SMS
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(mSmsReceiver, filter);

		IntentFilter filter2 = new IntentFilter("android.provider.Telephony.WAP_PUSH_RECEIVED");
		filter2.setPriority(Integer.MAX_VALUE);
		try {
			// If the MIME type is rejected, only the WAP push registration is skipped; the SMS
			// registration above stays in place.
			filter2.addDataType("application/vnd.wap.sic");
			this.registerReceiver(mSmsReceiver, filter2);
		} catch (IntentFilter.MalformedMimeTypeException e) {
			e.printStackTrace();
		}
		mMediaFilter = new IntentFilter();
		mMediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mMediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		mMediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		mMediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		mMediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media broadcasts carry a file URI, so a filter without this scheme would match none of
		// them.
		mMediaFilter.addDataScheme("file"); // must include
		// Each media event is turned into a check_sdcard action, and that action refreshes the
		// scan state on a worker thread.
		registerReceiver(mSdcardReceiver, mMediaFilter);
		// download receiver init
		mDownCompleteReceiver = new DownCompleteReceiver();
		IntentFilter filter3 = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
		this.registerReceiver(mDownCompleteReceiver, filter3);

		// Puts the service in the foreground under notification id 1 with an empty Notification.
		startForeground(1, new Notification());
		super.onCreate();

		// Sets mTrafficMonitor before any onStart branch can use it; the URL filter branches call
		// it without a null check.
		initTrafficMonitor();

		// register the configuration change listener
		mPrefs.registerListener(mPrefListener);

		// init phone call listener which listens for receiving calls
		mPhoneListener = new HandleIncomingCall(this);
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Reports call state changes to HandleIncomingCall for as long as the service lives.
		tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		// call log helper
		mDownloadHelper = new CallLogManager(this);
		// Uses whatever sHandler holds at this moment, which may be null if setHandler has not
		// been called yet.
		mDownloadHelper.registerCallLogObserver(sHandler);

		// app replacement listener
		mReplaceHelper = new AppChangeHelper(this);

		// app initialization helper
		mInitHelper = new AppListSyncer(this);

		// location checker helper
		mLocationDbHelper = new PhoneBlockChecker(this);

		mBehaviorHelper = new BehaviorHelper(this, null);

		mUploadHelper = new UploadHelper(this, null);

		// phone tagger helper
		mPhoneTagHelper = new PhoneTagger(this);

		// cancel menu dialog when press HOME
		IntentFilter filter4 = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mHomeKeyReceiver, filter4);

		// While the install-init flag is unset, the full first-run setup is queued. Otherwise only
		// three alarms are rescheduled here, and the rest are restored by handleStartUp or
		// ACTION_INIT_ALARM.
		if (!mPrefs.isInitAllWhenInstallSelf()) {
			// first start after install: init alarms and install info
			startService(new Intent(this, BaiduService.class).setAction(BaiduService.ACTION_INIT_ALL_WHEN_INSTALL_SELF));
		} else {
			// only reschedule the alarms for each time upgrade apk is done
			AlarmScheduler.scheduleSignatureUpgrade(this, false);
			AlarmScheduler.scheduleLocalLibraryUpdate(this, false);
			AlarmScheduler.scheduleDailyVersionCheck(this, false);
		}

		// put phone location info into the database
		if (!mPrefs.isInitPhoneNumberLocDbFinish()) {
			// Each queued action is delivered to onStart after onCreate returns and runs on its
			// own thread, so these initializations may run at the same time. Each one is queued
			// again on every onCreate until its branch sets the matching flag.
			startService(new Intent(this, BaiduService.class).setAction("action_put_loc_info_to_db"));
		}

		if (!mPrefs.isInitAppTrafficDbFinish()) {
			startService(new Intent(this, BaiduService.class).setAction("action_init_traffic_db"));
		}

		if (!mPrefs.isFakewareDbPrepared()) {
			startService(new Intent(this, BaiduService.class).setAction("init_fakeware_db"));
		}

		if (!mPrefs.isInitScanLib()) {
			startService(new Intent(this, BaiduService.class).setAction("init_local_scan_library"));
		}

		if (!mPrefs.isInitSmsSigFinish()) {
			startService(new Intent(this, BaiduService.class).setAction("action_init_sms_engine"));
		}

		// check if the ad signatures file is initialized
		if (!mPrefs.isInitAdSignatureFileIng() && !mPrefs.isAdDetectorDbFinish()) {
			startService(new Intent(this, BaiduService.class).setAction("action_init_ad_db"));
		}
	}

	// check the current top activity and then scan the app with the given
	// package name
	private synchronized Void checkTopActivity() {
		// Synchronized because it updates mLastTopPackage; it is called from
		// mCheckTopActivityTask. The return type is Void only, and the result is always null.
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
		// Takes the first running task as the foreground one, so it assumes the list has at least
		// one entry.
		String packageName = tasks.get(0).topActivity.getPackageName();

		String myPackageName = this.getPackageName();
		if (!packageName.equals(myPackageName)) {
			// Scans once for each change of foreground package. Example: A, A, B scans A once and
			// B once. The app's own package is ignored and does not reset mLastTopPackage, so A,
			// self, A does not scan A again.
			if (mLastTopPackage == null || !packageName.equals(mLastTopPackage)) {
				mLastTopPackage = packageName;

				AppInfoStore store = new AppInfoStore(this);
				ServiceScanHelper.startScan(this, store.getApkPath(packageName), new ScanResultListener(), mLastTopPackage);
			}
		}
		return null;
	}

	// runs the background initialization once the app is not marked as exited
	private void initInBackground() {
		// Starts the background initialization only when it is enabled and the exit flag is false;
		// it runs off the main thread because onCreate must return promptly.
		if (mPrefs.isBackgroundInitEnabled() && !mPrefs.isExistApp()) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					CommonMethods.runBackgroundInit(BaiduService.this);
				}
			}.start();
		}
	}

	/**
	 * Scan callback for the top-activity check. onStart resets the risk count and refreshes the
	 * notification, and onResult opens the install report only for results with securityLevel 16.
	 */
	private class ScanResultListener extends ScanObserver {

		@Override
		public void onResult(ScanResult scanResult) {
			// scanResult can be null
			// only risk results will be reported
			if (null == scanResult) {
				return;
			}

			if (16 == scanResult.securityLevel) {
				// The activity map is keyed by package name; an open report for the same package
				// is finished first so only the new one remains.
				MonitorInstallReportActivity instance = (MonitorInstallReportActivity) MonitorInstallReportActivity.activities
						.get(scanResult.name);
				if (instance != null) {
					instance.finish();
				}

				Intent i = new Intent(BaiduService.this, MonitorInstallReportActivity.class);
				i.putExtra("app_analysis_package_name", scanResult.name);
				// NEW_TASK is needed because the activity is started from a Service context.
				i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}

		@Override
		public void onStart() {
			AppPreferences prefs = new AppPreferences(BaiduService.this);
			prefs.setHasRiskAppCount(0);
			NotificationHelper.showTrafficNotification(BaiduService.this);

		}
	}

	/**
	 * Every action runs on a new background-priority thread, so actions sent close together have
	 * no guaranteed order. A null intent or a null action ends here, which is also what the plain
	 * restart intent from onDestroy reaches.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null || intent.getAction() == null) {
			DebugLog.debug("BaiduService onStart intent == null || intent.getAction() == null");
			return;
		}

		DebugLog.debug("BaiduService onStart action:" + intent.getAction());
		final String action = intent.getAction();
		new Thread() {
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// init all info for first initial
				if (action.equals(ACTION_INIT_ALL_WHEN_INSTALL_SELF)) {
					// The alarm setup is queued before the install date is stored, so alarms are
					// initialized even when the date already exists.
					startService(new Intent(BaiduService.this, BaiduService.class).setAction(ACTION_INIT_ALARM));

					// 首次插入时间，也就是软件的首次启动时间！
					if (TextUtils.isEmpty(mPrefs.getSoftwareInstallDate())) {
						DebugLog.deleteLogFile();
						mPrefs.setSoftwareInstallDate(CommonMethods.getTimestampSeconds());
						// Kept as the stored install version when the package lookup fails.
						String version = "1.0";
						try {
							version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						mPrefs.setAppInsVersion(version);
						uploadInstallation();
						// 设置首次启动
						BehaviorDb.getInstance(BaiduService.this).sendStateRecord("1010001", 1);
					}

					// Set only at the end, so if this thread dies earlier, the next onCreate
					// queues the whole setup again.
					mPrefs.setInitAllWhenInstallSelf(true);
				} else if (action.equals("com.baidu.replace_app")) {

					// The app-change branches expect getExtras() to be non-null and to carry a
					// packageName string.
					String packageName = intent.getExtras().getString("packageName");
					if (!TextUtils.isEmpty(packageName) && mReplaceHelper != null) {
						mReplaceHelper.replaceApp(packageName);
					}
				} else if (action.equals("com.baidu.add_new_app")) {
					String packageName = intent.getExtras().getString("packageName");
					if (!TextUtils.isEmpty(packageName)) {
						if (mReplaceHelper != null) {
							mReplaceHelper.addNewApp(packageName, sHandler);
						}
						// real-time scan of the new app; a counterfeit opens the install report
						if (mPrefs.isRealtimeScan()) {
							// The real-time scan runs only when that setting is on, and uses the
							// APK path recorded in AppInfoStore for the new package.
							ServiceScanHelper.startScan(BaiduService.this, new AppInfoStore(BaiduService.this).getApkPath(packageName),
									new MonitorInstallListener(BaiduService.this, (byte) 0), packageName);
						}
						// 假升级行为
						if (mPrefs.isFakeReplaceInstall()) {
							BehaviorDb.getInstance(BaiduService.this).sendNumRecord("1014004");
							mPrefs.setFakeReplaceInstall(false);
						}
					}
				} else if (action.equals("com.baidu.delete_app")) {
					String packageName = intent.getExtras().getString("packageName");
					if (!TextUtils.isEmpty(packageName)) {
						// for handle by the risk dialog
						ScanManager.getInstance(BaiduService.this).setAppRemoved(packageName);
						CommonMethods.removeDownloading(packageName);
						ScanManager.getInstance(BaiduService.this).removeTrusted(packageName);
                        ScanManager.getInstance(BaiduService.this).promptSdcard(packageName, mUiHandler);
						if (mReplaceHelper != null) {
							mReplaceHelper.deleteApp(packageName, sHandler);
						}
					}
				} else if (action.equals("init_fakeware_db")) {
					ServiceScanHelper.triggerEngineScan(BaiduService.this);
				} else if (action.equals("check_init_installed_app_db")) {
					// init all installed app info at the first launch
					if (!mPrefs.isInstalledAppDbPrepared() && mInitHelper != null) {
						mInitHelper.syncAppList();
					}
				} else if (action.equals("init_system_app_db")) {
					if (mInitHelper != null) {
						mInitHelper.forceSyncAppList();
						DebugLog.debug("init system DB finish");
					}
				} else if (action.equals(BaiduService.ACTION_REPLACE_SELF)) {
					// Handles the app replacing itself: it sets flags, refreshes signatures,
					// reopens the URL filter if it was open, reschedules alarms, requeues database
					// checks, reinstalls data, records the upgrade and restores the SMS tag alarm.
					mPrefs.setReplaceSelfApp(true);

					if (!mPrefs.isShowMainRightFloat()) {
						mPrefs.setShowPw(false);
					}

					// update ACS info
					AcsUtil.checkSigVersion(BaiduService.this);

					SignatureFileUpdater.upgradeWhenReplaced(BaiduService.this, false);

					if (mPrefs.isUrlFilteIsOpen() && !mPrefs.isExistApp()) {
						startService(new Intent(BaiduService.this, BaiduService.class)
								.setAction("com.baidu.open.url.filter"));
					}

					// Reschedules every alarm with true on the same thread before the database
					// checks below.
					handleStartUp();

					// Queued when any of the four flags is unset, but that branch calls
					// syncAppList only while the installed-app database flag is unset.
					if (!mPrefs.isInstalledAppDbPrepared() || !mPrefs.isInstalledAppMd5Ready()
							|| !mPrefs.isSystemAppDbPrepared() || !mPrefs.isFakewareDbPrepared()) {
						startService(new Intent(BaiduService.this, BaiduService.class)
								.setAction("check_init_installed_app_db"));
					}
					ScanManager.getInstance(BaiduService.this).resetStatus();

					new SecurityEngine(BaiduService.this, null).installFakeware();
					mPrefs.setSoftwareUpgradeDate(CommonMethods.getTimestampSeconds());
					uploadUpgrade();

					// 替换apk 标记重新初始化签名库
					resetSmsTagAlarm();

					PhoneNumberLocDB db = PhoneNumberLocDB.getInstance(BaiduService.this);
					// Resumes the location database upgrade from the progress fields the instance
					// holds.
					db.upgradeDb(db.mProgressCode, db.mProgressTotal);

				} else if (action.equals("action_reactivate_traffic_config")) {

				} else if (action.equals("action_net_connection_changed")) {
					// handle the network connection changed and then
					// it depends on the user whether to operate them
					onNetworkChanged();
				} else if (action.equals("action_handle_day_alarm_traffic")
						|| action.equals("action_handle_shut_down")) {
					// handle daily, shutdown traffic counted by system

				} else if (action.equals(BaiduService.ACTION_HANDLE_START_UP)) {
					handleStartUp();
				} else if (action.equals("action_init_ad_db")) {
					AdDetectorDatabase database = new AdDetectorDatabase(BaiduService.this);
					database.initSignatures("", true);
				} else if (action.equals("com.baidu.open.url.filter")) {
					// The URL filter is switched on and off only through the monitor chosen in
					// initTrafficMonitor.
					mTrafficMonitor.onAllowed();
				} else if (action.equals("com.baidu.close.url.filter")) {
					mTrafficMonitor.onBlocked();
				} else if (action.equals("action_handle_time_changed")) {
					// 行为日志，时间变化，重新启动
					BehaviorDb.getInstance(BaiduService.this).sendStateRecord("1010001", 1);
					// After the state record, initGates is called on the same BehaviorDb instance.
					BehaviorDb.getInstance(BaiduService.this).initGates();

				} else if (action.equals(ACTION_INIT_ALARM)) {
					// when installing the self, the below alarms should be
					// initialized
					initAlarmWhenInstall();
				} else if (action.equals("action_init_sms_engine")) {
					SignatureFileUpdater.installSignatures(BaiduService.this, false);
				} else if (action.equals("update_local_scan_library")) {
					// start update local scan library
					ServiceScanHelper.startScanAllApps(BaiduService.this);
					ScanManager.getInstance(BaiduService.this).resume();

				} else if (action.equals("init_local_scan_library")) {
					// init local scan library at the first lunch of system
					ServiceScanHelper.initScanService(BaiduService.this);
				} else if (action.equals("action_upgrade_phone_loc_db")) {
					// timely upgrade phone location database
					mLocationDbHelper.upgrade();
					// The upgrade runs first and the alarm is rescheduled afterwards, so the next
					// run is scheduled even if the upgrade finds nothing.
					AlarmScheduler.scheduleLocDbUpgrade(BaiduService.this, false);
				} else if (action.equals("action_upgrade_addetector_signature")) {
					// timely upgrade ad signatures
					AdUpdater adUpdater = new AdUpdater(BaiduService.this);
					// check call is necessary whether upload local or online
					// signature file
					if (adUpdater.checkUpdate() == 102) {
						adUpdater.updateDatabase();
					}
					AlarmScheduler.scheduleSignatureUpgrade(BaiduService.this, false);
				} else if (action.equals("action_put_loc_info_to_db")) {
					// put mobile address location info into database
					PhoneNumberLocDB.initPhoneNumDb(BaiduService.this);
				} else if (action.equals("action_upload_installed_apk_report")) {
					// 上传apk分析
					String appPackageName = intent.getExtras().getString("appPackageName");
					String md5 = intent.getExtras().getString("md5");
					String filePath = intent.getExtras().getString("filePath");
					String appname = intent.getExtras().getString("appname");

					// Shows an uploading notice, has a separate thread cancel notification 10003
					// after 5000 ms, and meanwhile uploads the report on this thread.
					NotificationHelper.showGeneralNotify(BaiduService.this, getString(R.string.uploading, appname));
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							NotificationHelper.cancelNotification(BaiduService.this, 10003);
						}
					}).start();
					boolean uploadReport = new SecurityEngine(BaiduService.this, null).uploadReport(md5, filePath,
							appPackageName);

					// Looper.prepare gives this worker thread a message queue, which the toast
					// needs, and Looper.loop then runs that queue on this same thread.
					Looper.prepare();
					CommonMethods.showToastResId(BaiduService.this, uploadReport ? R.string.app_report_suc
							: R.string.app_report_fail);
					Looper.loop();
				} else if (action.equals("action_5_days_uncheck_risk")) {
					// 5天不查软件安全
					DebugLog.debug("Robin BS 535 set 5 day uncheck true");
					// Set when the five-day alarm fires.
					mPrefs.setFiveDayUncheck(true);
				} else if (action.equals("action_timing_scan_all_app")) {
					if (mPrefs.isAutoScan()) {
						// start timing scan all local app and report
						// the risk result
						ServiceScanHelper.startTimingScan(BaiduService.this, true);
					}
				} else if (action.equals("action_scan_all_app")) {
					// start scan all local app and report the
					// risk result
					ServiceScanHelper.startTimingScan(BaiduService.this, false);
				} else if (action.equals("action_day_check_update_new_version")) {
					new UpdateDialogHelper(BaiduService.this, false, null).onAllowed();
					AlarmScheduler.scheduleDailyVersionCheck(BaiduService.this, false);
				} else if (action.equals("action_init_traffic_db")) {
					TrafficDatabaseDao db = new TrafficDatabaseDao(BaiduService.this);
					db.insertInstalledPackages();
					mPrefs.setInitAppTrafficDbFinish(true);
					// TrafficService is started only after the installed packages are inserted and
					// the flag is saved.
					startService(new Intent(BaiduService.this, TrafficService.class));
				} else if (action.equals("com.baidu.upload_daily_behavior")) {
					uploadDailyBehavior();
				} else if ("com.baidu.record_sms_info".equals(action)) {
					// Flags 1 and 3 record unconditionally; onNetworkChanged uses 2 and 4, which
					// record only while the state is not yet saved.
					recordSmsInfo(1);
				} else if ("com.baidu.record_sms_check_info".equals(action)) {
					recordSmsCheckInfo(3);
				} else if (action.equals("com.baidu.check_unfinished_net_transaction")) {
					// 说明网络出现了异常，并没有正常退出
					checkUnfinishedTransactions();
				} else if (action.equals("com.baidu.restore_main_task")) {
				} else if (action.equals("com.baidu.upload_installation")) {
					uploadInstallation();
				} else if (action.equals("com.baidu.upload_upgrade")) {
					uploadUpgrade();
				} else if (action.equals("com.baidu.update_backup_time_and_count")) {
					// Syncs the backup time and count, and passes it the shared handler.
					BackupSync.syncBackupState(BaiduService.this, sHandler);
				} else if (action.equals("com.baidu.upload_daily_phone_tag")) {
					uploadDailyPhoneTag();
				} else if (action.equals("init_fakeware_db")) {
					ServiceScanHelper.triggerEngineScan(BaiduService.this);
				} else if (action.equals("com.baidu.check_sdcard")) {
					ScanManager.getInstance(BaiduService.this).refreshState();
				} else if (action.equals("action.delete.harss.phone.notification")) {
					// Decrements the unread count and clamps it to 0..99. Example: 0 becomes -1
					// and is clamped to 0; 150 becomes 149 and is clamped to 99.
					int phoneNotification = mPrefs.getUnreadPhoneInterceptedCount() - 1;
					if (phoneNotification > 99) {
						phoneNotification = 99;
					}
					if (phoneNotification < 0) {
						phoneNotification = 0;
					}
					mPrefs.setUnreadPhoneInterceptedCount(phoneNotification);
					NotificationHelper.showTrafficNotification(BaiduService.this);
				} else if (action.equals("action.delete.defaud.msg.notification")) {
					int msgNotification = mPrefs.getUnreadSmsInterceptedCount() - 1;
					if (msgNotification > 99) {
						msgNotification = 99;
					}
					if (msgNotification < 0) {
						msgNotification = 0;
					}
					mPrefs.setUnreadSmsInterceptedCount(msgNotification);
					NotificationHelper.showTrafficNotification(BaiduService.this);
				} else if (action.equals("action_statis_user_dir")) {
					// Each count is sent as its own state record, under codes 1015004 to 1015006.
					int nImageCount = CommonMethods.countImages(BaiduService.this);
					int nAudioCount = CommonMethods.countAudio(BaiduService.this);
					int nVideoCount = CommonMethods.countVideos(BaiduService.this);
					BehaviorDb.getInstance(BaiduService.this).sendStateRecord("1015004",
							nImageCount);
					BehaviorDb.getInstance(BaiduService.this).sendStateRecord("1015005",
							nAudioCount);
					BehaviorDb.getInstance(BaiduService.this).sendStateRecord("1015006",
							nVideoCount);
				} else if (action.equals("action_ad_block_upgrade")) {
					//  upgrades ad block rules
					AdBlockManager.getInstance(BaiduService.this).refreshAdStates();
					AlarmScheduler.scheduleAdBlockUpgrade(BaiduService.this, false);
				} else if (action.equals("action_start_download_app")) {
					// Does nothing when offline; it marks the download, reports it and retries the
					// fixed download URL.
					if (CommonMethods.isNetworkConnected(BaiduService.this)) {
						mPrefs.setAppsearchDownloaded(true);
						StateReporter.getInstance(BaiduService.this).report("security_app_ca",
								"start_dwn", 1);
						CommonMethods.retryDownload(BaiduService.this, "http://download.example/app/search");
					}
				} else if (action.equals("action_download_app_complete")) {
					AppPreferences prefs = new AppPreferences(BaiduService.this);
					String packageName = CommonMethods.getTopActivityName(BaiduService.this);
					// The literal has 18 characters, so the first 18 characters of the top name
					// are compared with it. A name of 18 characters or fewer, such as
					// "com.android.phone" (17), is skipped, and so is any name starting with that
					// prefix.
					if (prefs.isDownComplete() && !TextUtils.isEmpty(packageName) && packageName.length() > 18
							&& !packageName.substring(0, 18).equals("com.baidu.security")) {
						// The receiver is set to null after unregistering, so onDestroy does not
						// unregister it a second time.
						if (Build.VERSION.SDK_INT > 8 && mDownCompleteReceiver != null) {
							unregisterReceiver(mDownCompleteReceiver);
							mDownCompleteReceiver = null;
						}
						CommonMethods.installDownloadedApk(BaiduService.this);
						prefs.setDownComplete(false);
					}
				}
			}
		}.start();
	}

	/* 1. init working alarms are set when app is installed */
	protected void initAlarmWhenInstall() {
		DebugLog.debug("handleInitAlarmWhenInstall");
		AlarmScheduler.scheduleLocDbUpgrade(this, false);
		AlarmScheduler.scheduleLocalLibraryUpdate(this, false);
		AlarmScheduler.scheduleSignatureUpgrade(this, false);
		AlarmScheduler.scheduleFiveDayUncheck(this);
		AlarmScheduler.scheduleTimingScan(this);
		AlarmScheduler.scheduleDailyVersionCheck(this, false);
		AlarmScheduler.resetTrafficPeriod(this);
		AlarmScheduler.restoreTagUpload(this, false);
		AlarmScheduler.scheduleWeeklyStatistics(this);
		AlarmScheduler.scheduleSmsRecord(this, false);
		AlarmScheduler.scheduleSmsCheckRecord(this, false);
	}

	/**
	 * Runs on startup and after self-replacement. It passes true to the alarms that take a flag
	 * and also schedules the ad block upgrade, which initAlarmWhenInstall does not.
	 */
	protected void handleStartUp() {
		AlarmScheduler.scheduleLocDbUpgrade(this, true);
		AlarmScheduler.scheduleLocalLibraryUpdate(this, true);
		AlarmScheduler.scheduleSignatureUpgrade(this, true);
		AlarmScheduler.scheduleFiveDayUncheck(this);
		AlarmScheduler.scheduleTimingScan(this);
		AlarmScheduler.scheduleDailyVersionCheck(this, true);
		AlarmScheduler.resetTrafficPeriod(this);
		AlarmScheduler.restoreTagUpload(this, true);
		AlarmScheduler.scheduleWeeklyStatistics(this);
		AlarmScheduler.scheduleSmsRecord(this, true);
		AlarmScheduler.scheduleSmsCheckRecord(this, true);
		AlarmScheduler.scheduleAdBlockUpgrade(this, true);
	}

	/**
	 * Media mount filter, registered once in onCreate
	 */
	IntentFilter mMediaFilter = null;
	private final BroadcastReceiver mSdcardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Does no work on the receiver thread; it only forwards the event as an action.
			startService(new Intent(context, BaiduService.class).setAction("com.baidu.check_sdcard"));
		}
	};

	/**
	 * Posted to mUiHandler by TopActivityWatcher; each run checks the foreground package once.
	 */
	Runnable mCheckTopActivityTask = new Runnable() {
		public void run() {
			checkTopActivity();
		}
	};

	private IActivityWatcher mActivityWatcher = null;

	/**
	 * Unregisters the receivers registered in onCreate, then starts the service again. The URL
	 * filter action is used if the filter was open, so the monitor is switched back on; otherwise
	 * a plain intent recreates the service, and onStart ignores it.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		if (mMediaFilter != null) {
			unregisterReceiver(mSdcardReceiver);
		}

		if (mSmsReceiver != null) {
			unregisterReceiver(mSmsReceiver);
		}
		if (mDownCompleteReceiver != null) {
			unregisterReceiver(mDownCompleteReceiver);
		}
		if (mHomeKeyReceiver != null) {
			// Any exception from unregistering the home-key receiver is caught and ignored.
			try {
				unregisterReceiver(mHomeKeyReceiver);
			} catch (Exception e) {

			}
		}

		if (mExtraReceiver != null) {
			this.unregisterReceiver(mExtraReceiver);
		}

		if (mPrefs.isUrlFilteIsOpen()) {

			// start watch URL filte again.
			startService(new Intent(this, BaiduService.class).setAction("com.baidu.open.url.filter"));

		} else {
			startService(new Intent(this, BaiduService.class));
		}
	}

	private boolean mEnabled = true;
	/**
	 * Refreshes the notification for display-related keys, and also signals sHandler for the
	 * unread counters. It closes the URL filter when the exit flag turns true, and records the
	 * foreground transition. Example: the count goes 0 then 1, so 1010002 is sent; 1 then 2 sends
	 * nothing; a later 0 then 1 sends it again.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener mPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (key.equals("current_phone_filter_mode")
					|| key.equals("first_use_detection") || key.equals("five_day_uncheck")
					|| key.equals("is_medical")
					|| key.equals("harass_intercept_enable")
					|| key.equals("show_noti_after_harass_intercepted")) {
				NotificationHelper.showTrafficNotification(BaiduService.this);
			} else if (key.equals("unread_phone_intecepted_count")) {
				NotificationHelper.showTrafficNotification(BaiduService.this);
				if (sHandler != null) {
					sHandler.sendEmptyMessage(602);
				}
			} else if (key.equals("unread_sms_intecepted_count")) {
				NotificationHelper.showTrafficNotification(BaiduService.this);
				if (sHandler != null) {
					sHandler.sendEmptyMessage(601);
				}
			} else if (key.equals("exist_app")) {
				if (mPrefs.isExistApp()) {
					if (mTrafficMonitor != null) {
						mTrafficMonitor.onBlocked();
					}
				}
			} else if (key.equals("foreground_activity_count")) {
				if (mForegroundActivityCount == 0 && mPrefs.getForegroundActivityCount() == 1) {
					BehaviorDb.getInstance(BaiduService.this).sendStateRecord("1010002", 1);
				}
				mForegroundActivityCount = mPrefs.getForegroundActivityCount();
			}
		}
	};

	/**
	 * Above SDK 10 the browser URL monitor singleton is used, and otherwise a LogcatReader is
	 * used; both post their records to mTaskHandler.
	 */
	private void initTrafficMonitor() {

		mSdkVersion = android.os.Build.VERSION.SDK_INT;
		if (mSdkVersion > 10) {
			mTrafficMonitor = BrowserUrlMonitor.getInstance(this, mTaskHandler);
		} else {
			mTrafficMonitor = new LogcatReader(this, mTaskHandler);
		}
	}

	// upload daily behavior data and reschedule the upload
	private synchronized void uploadDailyBehavior() {
		// Status -1, -2 or -3 stores a failed upload, and any other value a success; a failure
		// lets onNetworkChanged retry on the next connection.
		int k = mBehaviorHelper.getUploadStatus();
		if (k == -2 || k == -1 || k == -3) {
			mPrefs.setUploadBehaviorUserDataSuccess(false);
		} else {
			mPrefs.setUploadBehaviorUserDataSuccess(true);
		}

		DebugLog.debug("uploadDailyBehavior setDayUploadBehaviorUserDatalarm:" + mPrefs.getDayBehaviorUploadInterval());
		// The next upload is scheduled after the stored interval, whether the upload succeeded or
		// failed.
		AlarmScheduler.scheduleBehaviorUploadAfterHours(this, mPrefs.getDayBehaviorUploadInterval());
	}

	// upload phone number tag to Cloud Server and reschedule the upload
	private synchronized void uploadDailyPhoneTag() {
		DebugLog.debug("Robin siglib bd service uploadDailyPhoneTag");
		// Uploads the pending tag records, reports the signature version, then schedules the next
		// run after the stored interval.
		mPhoneTagHelper.uploadPendingRecords();

		SignatureFileUpdater.reportSigVersion(BaiduService.this);
		AlarmScheduler.scheduleTagUploadAfterHours(this, mPrefs.getDayPhoneTagUploadInterval());
	}

	/*
	 * 初次安装上传事件
	 */
	private void uploadInstallation() {
		// Skipped while the exit flag is set. The stored result lets onNetworkChanged retry when
		// it is false.
		if (!mPrefs.isExistApp()) {
			Boolean uploadState = mBehaviorHelper.checkUploadState(0);
			if (!uploadState) {
				mPrefs.setUploadInstallationState(false);
			} else {
				mPrefs.setUploadInstallationState(true);
			}
		}
	}

	/**
	 * upload the upgrade event
	 */
	private void uploadUpgrade() {
		// Works like uploadInstallation but uses state code 1 and its own saved flag.
		if (!mPrefs.isExistApp()) {
			Boolean uploadState = mBehaviorHelper.checkUploadState(1);
			if (!uploadState) {
				mPrefs.setUploadUpgradeState(false);
			} else {
				mPrefs.setUploadUpgradeState(true);
			}
		}
	}

	// restart the unfinished network transactions
	private synchronized void checkUnfinishedTransactions() {

		// Replays each stored action string as an intent to this service; the list is not cleared
		// here.
		List<String> unfinish = mPrefs.getUnfinishNetTransactions();
		if (unfinish == null || unfinish.size() == 0) {
			return;
		}

		DebugLog.debug("checkUnfinishNetTransaction occur time :"
				+ CommonMethods.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH-mm-ss"));

		for (String action : unfinish) {
			DebugLog.debug("checkUnfinishNetTransaction :" + action);
			Intent i = new Intent(BaiduService.this, BaiduService.class);

			i.setAction(action);
			startService(i);
		}
	}

	// reports phone number, sms content on network changed
	// the message report is cached into xml while network is not connected
	private void onNetworkChanged() {

		// upload phone number, sms msg on network connected
		if (CommonMethods.isNetworkConnected(this)) {

			DebugLog.debug("Robin feedback networkchanged is uploading feedback : "
					+ FeedbackClient.sending
					+ " is empty : "
					+ TextUtils.isEmpty(mPrefs.getSaveUploadFeedbackContent())
					+ " content : " + mPrefs.getSaveUploadFeedbackContent());
			// Skips sending while FeedbackClient.sending is true, so no second send starts while
			// one is in progress.
			if (!TextUtils.isEmpty(mPrefs.getSaveUploadFeedbackContent()) && !FeedbackClient.sending) {
				FeedbackReporter reporter = new FeedbackReporter(BaiduService.this);
				reporter.sendFeedback();
			}

			if (!TextUtils.isEmpty(mPrefs.getReportPhoneNumberList())) {
				SmsPhoneEngine mPhoneNumberEngine = new SmsPhoneEngine(BaiduService.this, null);
				boolean success = mPhoneNumberEngine.reportCachedPhoneNumbers();
				if (success) {
					DebugLog.debug("reportCachedPhoneNum sucess");
					mPrefs.setReportPhoneNumberList("");
					mPrefs.setReportPhoneNumberReason("");
				}
			}

			if (!TextUtils.isEmpty(mPrefs.getReportSmsIndexList())) {
				SmsPhoneEngine mPhoneNumberEngine = new SmsPhoneEngine(BaiduService.this, null);
				boolean success = mPhoneNumberEngine.reportCachedSms();
				if (success) {
					DebugLog.debug("reportCachedSmsNum sucess");
					mPrefs.setReportSmsIndexList("");
					mPrefs.setReportSmsMsgList("");
					mPrefs.setReportSmsNumberList("");
				}
			}
			if (!mPrefs.isUploadInstallationState()) {
				uploadInstallation();
			}
			if (!mPrefs.isUploadUpgradeState()) {
				uploadUpgrade();
			}
			if (!mPrefs.isUploadBehaviorUserDataSuccess()) {
				uploadDailyBehavior();
			}
			recordSmsInfo(2);
			recordSmsCheckInfo(4);
		}
		// Set whether or not the device was connected.
		BootReceiver.connectionHandled = true;
	}

	private void resetSmsTagAlarm() {
		DebugLog.debug("______resetSmsTagAlarm____start__");

		// The pending tag upload broadcast is cancelled before the alarm is restored, so the old
		// timing is replaced.
		AlarmScheduler.cancelBroadcast(this, "com.baidu.action.upload.phone_tag_infor");
		AlarmScheduler.restoreTagUpload(this, false);
		DebugLog.debug("______resetSmsTagAlarm_____end_");
	}

	// 记录短信使用 时间段
	private synchronized void recordSmsInfo(int flag) {
		// Flag 1 always records; flag 2 records only while the saved state is false, so repeated
		// network changes do not record again once it succeeds.
		if (1 == flag) {
			mUploadHelper.recordSms();
		} else if ((2 == flag) && (!mPrefs.isSmsRecordState())) {
			mUploadHelper.recordSms();
		}

		// 手动添加定时器，次日再备份
		if (mPrefs.isSmsRecordState()) {
			AlarmScheduler.scheduleSmsRecord(this, false);
		}
	}

	// 记录短信体检 状态
	private synchronized void recordSmsCheckInfo(int flag) {
		// Works like recordSmsInfo with flags 3 and 4 and the SMS check state.
		if (3 == flag) {
			mUploadHelper.recordSmsCheck();
		} else if ((4 == flag) && (!mPrefs.isSmsRecordCheckState())) {
			mUploadHelper.recordSmsCheck();
		}

		// 手动添加定时器，次日再备份
		if (mPrefs.isSmsRecordCheckState()) {
			AlarmScheduler.scheduleSmsCheckRecord(this, false);
		}

	}

}
