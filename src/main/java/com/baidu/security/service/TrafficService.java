/*
 * Tracks mobile-data usage against monthly and daily limits, keeps billing-day baselines in
 * preferences and the traffic database, and can show a draggable floating speed overlay. Intents
 * delivered to onStart, screen on/off broadcasts and a polling thread are turned into message
 * codes that run one at a time on a background HandlerThread. The poller sends a limit check every
 * cycle and a periodic save roughly every five minutes. A daily RTC alarm set for the next day
 * start drives the daily or monthly roll-over in onDayOrMonthTimeUp. The main-thread uiHandler
 * refreshes the overlay every two seconds while it is shown.
 */
package com.baidu.security.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.appscan.TrafficDetector;
import com.baidu.security.appscan.TrafficExceptionList;
import com.baidu.security.common.DateUtil;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.database.TrafficDatabaseDao;
import com.baidu.security.foreground.traffic.TrafficControlActivity;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.g.AppInfo;
import com.baidu.security.g.TrafficHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TrafficService extends Service {

	/**
	 * Each startRecording and stopRecording increments this; a polling thread runs only while the
	 * value still equals the one it took when built, so any later start or stop ends every older
	 * thread at its next loop check.
	 */
	private static AtomicInteger threadGeneration = new AtomicInteger(0);
	/**
	 * Set by detectNetworkState and at the end of onNetworkChanged; the limit check and the
	 * periodic save do work only when it is 2. Static so getNetworkType can read it without an
	 * instance.
	 */
	private static volatile int networkType; // 网络类型：0未连接 1wifi 2gprs
	/**
	 * Set together with an interrupt; the poller clears it and skips one sleep, so a wake gives an
	 * extra cycle at once instead of waiting out checkInterval.
	 */
	private static volatile boolean recordStopped = false; // 监测线程是否停止检测
	/**
	 * Static, so the five-minute save window counts from class load and survives service restarts
	 * in the same process; onSystemTimeChanged moves it to now after a clock change.
	 */
	private static long lastCheckTime = System.currentTimeMillis();

	/**
	 * Read before each sleep, so a new value applies only after the current sleep ends or the
	 * thread is woken.
	 */
	private volatile int checkInterval = 5 * 60 * 1000; // 月流量记录间隔，单位毫秒
	private Thread recordThread;

	private TrafficDatabaseDao dataHelper;
	Handler workHandler;
	private BroadcastReceiver screenReceiver = new ScreenStateReceiver();
	/**
	 * Level of the alert shown: 1 daily limit, 2 monthly 90%, 3 monthly exceeded. An alert is
	 * raised only when the level is below its own, so a visible higher alert blocks lower ones.
	 * Held in memory only, so it is 0 again after a restart.
	 */
	private volatile int notifyLevel = 0; // 是否已经提醒过超出日限额或者月限额
	private AppPreferences settings;

	private TrafficDetector dataManager;

	/**
	 * Stops the looper and clears the field; the poller and the screen receiver check for null,
	 * but onStart sends to the handler directly.
	 */
	private void quitWorkHandler() {
		workHandler.getLooper().quit();
		workHandler = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		dataHelper = new TrafficDatabaseDao(this);
		settings = new AppPreferences(this);
		settings.registerListener(prefListener);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// First run only: the next alarm goes to tomorrow's day start (getDayStart plus 86,400,000
		// ms, which is 24 hours), and both the running total and the month base take the raw
		// mobile counter, so usage counts from zero.
		if (!settings.isTrafficDataInitiated()) {
			settings.setNextTrafficDayTime((BehaviorDb.getDayStart() + 86400000L));
			settings.setFirstTrafficStatDayTime(System.currentTimeMillis());
			long bytes = TrafficStats.getMobileRxBytes()
					+ TrafficStats.getMobileTxBytes();
			settings.setCurrentTotalTraffic(bytes);
			settings.setMonthBaseTraffic(bytes);
			settings.setTrafficDataInitiated(true);
		}
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// Same intervals the screen on/off messages use: 30 s while the screen is on, 300 s while
		// it is off.
		if (pm.isScreenOn()) {
			checkInterval = 30 * 1000;
		} else {
			checkInterval = 300 * 1000;
		}

		dataManager = TrafficDetector.getInstance(this);

		// Order matters: networkType must be known and workHandler built before the poller starts
		// sending to it; stopRecording first bumps the generation so any thread left from an
		// earlier instance in this process exits.
		resetAlarms(this);
		detectNetworkState();
		initWorkHandler();
		stopRecording();
		startRecording();

		IntentFilter screenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		IntentFilter screenOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, screenOff);
		registerReceiver(screenReceiver, screenOn);

		// The overlay needs speed display and whole-floating display on and the exist_app flag
		// off; message 0 starts the two-second refresh cycle after one second.
		boolean showFloat = settings.isDisplaySpeed() && settings.isDisplayWholeFloating()
				&& !settings.isExistApp();
		if (showFloat) {
			showFloatView();
			uiHandler.sendEmptyMessageDelayed(0, 1000);
		}
		DebugLog.debug("traffic service created");
	}

	// when this service is terminated, do deregister receiver
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		settings.unregisterListener(prefListener);

		// Stops the speed refresh and removes the overlay window before teardown so the view does
		// not outlive the service.
		uiHandler.removeMessages(0);
		if (floatView != null) {
			windowManager.removeView(floatView);
		}
		floatView = null;

		// Quits the work looper first; the poller then sees a null handler and stops sending
		// before stopRecording ends it.
		quitWorkHandler();
		stopRecording();

		// Asks for a fresh instance right after teardown; its onCreate registers receivers, alarms
		// and threads again.
		startService(new Intent(this, TrafficService.class));// 主动重启.
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Maps each action to a work message so database and preference updates run in arrival
		// order on the handler thread; only the notification cleared and clicked actions act here,
		// resetting notifyLevel, which is volatile.
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			DebugLog.debug("traffic service onStart, action:" + action);
			if (action.equals("traffic_action_connection_change")) { // 网络状态变化
				workHandler
						.sendEmptyMessage(TrafficService.WORK_ACTION_NETWORK_CHANGED);// 网络转变
			} else if (action.equals("traffic_action_time_change")) {
				workHandler
						.sendEmptyMessage(TrafficService.WORK_ACTION_TIME_CHANGED);// 时间转变
			} else if (action.equals("traffic_action_time_up")) { // 计费日闹铃
				workHandler
						.sendEmptyMessage(TrafficService.WORK_ACTION_DAY_TIME_UP);
			} else if (action.equals("traffic_action_start_up")) { // 开机广播
				workHandler
						.sendEmptyMessage(TrafficService.WORK_ACTION_START_UP);
			} else if (action.equals("traffic_action_shut_down")) { // 关机广播
				workHandler
						.sendEmptyMessage(TrafficService.WORK_ACTION_SHUT_DOWN);
			} else if (action.equals("traffic_action_replace_self")) {
				workHandler
						.sendEmptyMessage(TrafficService.WORK_ACTION_SERVICE_REPLACED);
			} else if (action.equals("traffic_action_notification_cleared")) {
				DebugLog.debug("notification cleared!");
				notifyLevel = 0;
			} else if (action.equals("traffic_action_check_limit_now")) {
				workHandler.sendEmptyMessage(WORK_ACTION_FORCE_CHECK);
			} else if (action.equals("traffic_action_notification_clicked")) {
				DebugLog.debug("notification clicked!");
				notifyLevel = 0;
				Intent i = new Intent();
				i.setClass(this, TrafficControlActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			} else if (action.equals("traffic_action_app_removed")) {
				// An empty or missing package name is ignored; no message is sent.
				String packageName = intent.getExtras().getString(
						"packageName");
				if (!TextUtils.isEmpty(packageName)) {
					Message msg = Message.obtain();
					msg.what = TrafficService.WORK_ACTION_DEL_APP;
					msg.obj = packageName;
					workHandler.sendMessage(msg);
				}
			} else if (action.equals("traffic_action_app_added")) {
				String packageName = intent.getExtras().getString(
						"packageName");
				if (!TextUtils.isEmpty(packageName)) {
					// The uid is resolved here and carried in arg1; if package info cannot be
					// read, nothing is sent.
					PackageInfo info = CommonMethods.getPackageInfo(this,
							packageName);
					if (info != null && info.applicationInfo != null) {
						Message msg = Message.obtain();
						msg.what = TrafficService.WORK_ACTION_ADD_APP;
						msg.arg1 = info.applicationInfo.uid;
						msg.obj = packageName;
						workHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Each save helper wraps one DAO call in a transaction; marking it successful before
	 * endTransaction commits that call's writes as one unit.
	 */
	private void saveTrafficState(int isResetted, int networkType) {
		dataHelper.getDatabase().beginTransaction();
		dataHelper.rollOverTraffic(isResetted, networkType);
		dataHelper.getDatabase().setTransactionSuccessful();
		dataHelper.getDatabase().endTransaction();
	}

	private void saveDayTraffic(int network) {
		dataHelper.getDatabase().beginTransaction();
		dataHelper.refreshTraffic(network);
		dataHelper.getDatabase().setTransactionSuccessful();
		dataHelper.getDatabase().endTransaction();
	}

	private void saveDailyRecords() {
		dataHelper.getDatabase().beginTransaction();
		dataHelper.updateAllTraffic();
		dataHelper.getDatabase().setTransactionSuccessful();
		dataHelper.getDatabase().endTransaction();
	}

	private void saveMonthRecords() {
		dataHelper.getDatabase().beginTransaction();
		dataHelper.resetTrafficBase();
		dataHelper.getDatabase().setTransactionSuccessful();
		dataHelper.getDatabase().endTransaction();
	}

	private void saveMonthNetwork(int network) {
		dataHelper.getDatabase().beginTransaction();
		dataHelper.updateShutDownTraffic(network);
		dataHelper.getDatabase().setTransactionSuccessful();
		dataHelper.getDatabase().endTransaction();
	}

	/**
	 * 开启月gprs记录
	 */
	private void startRecording() {
		DebugLog.debug("start record month gprs traffic");
		recordStopped = false;

		// The generation field initializer runs in the calling thread when the Runnable is built,
		// so the new thread owns the value just produced by incrementAndGet.
		recordThread = new Thread(new Runnable() {
			int generation = threadGeneration.incrementAndGet();

			@Override
			public void run() {
				while (generation == threadGeneration.get()) {
					try {
						// check limit
						if (workHandler != null) {
							workHandler
									.sendEmptyMessage(WORK_ACTION_CHECK_MONTH_LIMIT);
						}

						// 5分钟长进行数据保存
						long now = System.currentTimeMillis();

						// With a 30 s interval this fires about every tenth cycle; with 300 s,
						// every cycle.
						if (now - lastCheckTime >= 5 * 60 * 1000) {
							lastCheckTime = now;
							if (workHandler != null) {
								workHandler
										.sendEmptyMessage(WORK_ACTION_PERIOD_SAVE);
							}
						}

						// A pending wake skips this sleep once, so a check runs again at once.
						if (recordStopped) {
							recordStopped = false;
						} else {
							Thread.sleep(checkInterval);
						}

					} catch (Exception e) {
						// An interrupt from wakeRecordThread or stopRecording lands here during
						// the sleep; the loop then rechecks the generation, so a stop ends the
						// thread and a wake starts the next cycle straight away.
						recordStopped = false;
					}
				}
			}
		});
		recordThread.start();
	}

	// 停止记录gprs流量线程
	private void stopRecording() {
		DebugLog.debug("stop record month gprs traffic");
		// Raising the generation makes the running thread's loop condition false; the interrupt
		// cuts its sleep short so it exits promptly.
		threadGeneration.incrementAndGet();
		recordStopped = true;
		if (recordThread != null) {
			recordThread.interrupt();
		}
	}

	// 触发gprs记录线程立即开始记录
	private void wakeRecordThread() {
		// Unlike stopRecording, the generation is left alone, so the same thread carries on with
		// an immediate cycle.
		recordStopped = true;
		if (recordThread != null) {
			recordThread.interrupt();
		}
	}

	/**
	 * 当接收到屏幕变亮变暗等消息的处理 处理数据统计需要的信息
	 */
	class ScreenStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				String action = intent.getAction();
				DebugLog.debug("TrafficReceiver2 action is :" + action);
				if (workHandler != null) {
					if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						workHandler
								.removeMessages(TrafficService.WORK_ACTION_SCREEN_OFF);
						workHandler
								.removeMessages(TrafficService.WORK_ACTION_SCREEN_ON);
						workHandler.sendEmptyMessageDelayed(
								TrafficService.WORK_ACTION_SCREEN_OFF, 5 * 1000);
					} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
						workHandler
								.removeMessages(TrafficService.WORK_ACTION_SCREEN_OFF);
						workHandler
								.removeMessages(TrafficService.WORK_ACTION_SCREEN_ON);
						workHandler.sendEmptyMessageDelayed(
								TrafficService.WORK_ACTION_SCREEN_ON, 5 * 1000);
					}
				}
			}
		}
	}

	private static final int WORK_ACTION_NETWORK_CHANGED = 1;
	private static final int WORK_ACTION_TIME_CHANGED = 2;
	private static final int WORK_ACTION_START_UP = 3;
	private static final int WORK_ACTION_SHUT_DOWN = 4;
	private static final int WORK_ACTION_DAY_TIME_UP = 5;
	private static final int WORK_ACTION_SCREEN_OFF = 6; // 收到息屏信息的消息
	private static final int WORK_ACTION_SCREEN_ON = 7; // 收到亮屏广播的消息
	private static final int WORK_ACTION_SERVICE_REPLACED = 8; // 被新版本取代
	private static final int WORK_ACTION_PERIOD_SAVE = 9; // 周期性保存流量
	private static final int WORK_ACTION_CHECK_MONTH_LIMIT = 10; // 检查是否超出月限额
	private static final int WORK_ACTION_FORCE_CHECK = 11; // 强制检查是否超出月限额
	private static final int WORK_ACTION_DEL_APP = 12; // 应用已卸载
	private static final int WORK_ACTION_ADD_APP = 13; // 安装了新的应用

	/**
	 * Every message below runs on this single thread, so traffic saves, limit checks and
	 * roll-overs never overlap one another.
	 */
	private void initWorkHandler() {
		HandlerThread thread = new HandlerThread("TrafficHandlerThread");
		thread.start();
		workHandler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WORK_ACTION_NETWORK_CHANGED:
					onNetworkChanged();
					break;
				case WORK_ACTION_TIME_CHANGED:
					onSystemTimeChanged();
					break;
				case WORK_ACTION_START_UP:
					onStartUp();
					break;
				case WORK_ACTION_SHUT_DOWN:
					onShutDown();
					break;
				case WORK_ACTION_DAY_TIME_UP:
					onDayOrMonthTimeUp();
					break;
				case WORK_ACTION_SCREEN_OFF:
					// Screen off: slower polling and traffic-exception detection turned on.
					checkInterval = 300 * 1000;
					dataManager.enableException();
					break;
				case WORK_ACTION_SCREEN_ON:
					// Screen on: faster polling and exception detection off; the wake makes the 30
					// s interval apply now rather than after a pending sleep of up to 300 s.
					checkInterval = 30 * 1000;

					dataManager.disableException();
					wakeRecordThread();
					break;
				case WORK_ACTION_SERVICE_REPLACED:
					restartAlarms();
					break;
				case WORK_ACTION_PERIOD_SAVE:
					onPeriodicSave();
					break;
				case WORK_ACTION_CHECK_MONTH_LIMIT:
					checkMonthTraffic();
					break;
				case WORK_ACTION_FORCE_CHECK:
					checkMonthLimit();
					break;
				case WORK_ACTION_DEL_APP:
					saveRecord((String) msg.obj);
					break;
				case WORK_ACTION_ADD_APP:
					notifyWithLevel((String) msg.obj, msg.arg1);
					break;

				default:
					break;
				}
			}
		};
	}

	private void notifyWithLevel(String packageName, int uid) {
		dataHelper.insertPackage(packageName, uid);
	}

	private void saveRecord(String packageName) {
		dataHelper.deletePackage(packageName);
	}

	/**
	 * Wi-Fi takes precedence: if both Wi-Fi and mobile report connected, the type is 1.
	 */
	private void detectNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo gprsNet = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null && info.isConnected()) {
			networkType = 1;
		} else {
			if (gprsNet != null && gprsNet.isConnected()) {
				networkType = 2;
			} else {
				networkType = 0;
			}
		}
	}

	private void restartAlarms() {
		resetAlarms(this);
	}

	/**
	 * Mobile only. Compares the raw mobile counter with the last stored total: growth is stored
	 * and limits checked; a drop means the counters restarted, so the baseline is reset; no change
	 * does nothing. Example: stored 10,500,000, counter 10,600,000 stores and checks; counter
	 * 2,000 resets.
	 */
	private void checkMonthTraffic() {
		if (networkType == 2) {
			long monthRaw = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes(); // 当前流量总数
			long preTotal = settings.getCurrentTotalTraffic();
			DebugLog.debug("month days traffic:" + settings.getCurrentMonthDaysTraffic()
					+ ",current Month Days Traffic:" + settings.getCurrentMonthDaysTraffic()
					+ ",total bytes:" + monthRaw + ", preTotal:" + preTotal
					+ ",monthRaw:" + TrafficHelper.getUsedTraffic(this) + ",monthBase"
					+ settings.getMonthBaseTraffic() + ",dayBase:" + settings.getDayBaseTraffic());
			if (monthRaw - preTotal > 0) {
				settings.setCurrentTotalTraffic(monthRaw);
				// 检查是否超出月配额
				checkMonthLimit();
			} else {
				if (monthRaw - preTotal < 0) {
					// 表示手机重启，底层统计数据清零
					resetTrafficBaseline();
				}
			}
		}
	}

	private void onNetworkChanged() {
		// The previous type must be read before it is overwritten at the end, because the save and
		// the exception check are for the network that was just left.
		int preNetwork = networkType;
		DebugLog.debug("handle traffic when net state changed");
		long total = TrafficStats.getMobileRxBytes()
				+ TrafficStats.getMobileTxBytes();
		// A counter below the stored total means it restarted; otherwise the poller is woken for
		// an immediate limit check.
		if (total < settings.getCurrentTotalTraffic()) {
			resetTrafficBaseline();
		} else {
			wakeRecordThread();
		}
		saveDayTraffic(preNetwork);

		if (preNetwork == 2) {
			dataManager.detectTrafficException(this);
		}

		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo gprsNet = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null && info.isConnected()) {
			networkType = 1;
		} else {
			if (gprsNet != null && gprsNet.isConnected()) {
				networkType = 2;
			} else {
				networkType = 0;
			}
		}
	}

	/**
	 * Saves only while on mobile; traffic on Wi-Fi or with no connection is not saved here.
	 */
	private void onPeriodicSave() {
		
		if (networkType == 2) {
			saveDailyRecords();
			dataManager.detectTrafficException(this);
		}
	}

	private void onShutDown() {
		saveMonthNetwork(networkType);
	}

	/**
	 * AlarmManager alarms are cleared at reboot, so the day alarm is set again; the raw counters
	 * have also restarted, so the baseline is reset before the month records are written.
	 */
	private void onStartUp() {
		resetAlarms(this);
		resetBaseline();
		saveMonthRecords();
	}

	/**
	 * Called when the counter is seen to go backwards.
	 */
	private void resetTrafficBaseline() {
		resetBaseline();
	}

	/**
	 * Runs the daily roll-over, or the monthly reset on the billing day. The guard below makes
	 * repeat alarms on the same day do nothing. It appends the day's usage to the history string,
	 * moves the day base, persists state, clears exception lists and sets the next day alarm.
	 */
	private void onDayOrMonthTimeUp() {
		DebugLog.debug("handle traffic day or month time up");

		uploadWeeklyRecords();

		long lastDayTime = settings.getLastTrafficAlarmDayTime();
		long currentDayTime = BehaviorDb.getDayStart();
		// Duplicate alarms for the same day fall through to nothing; an alarm on a new day runs
		// the body once.
		if (currentDayTime != lastDayTime) { // 确保当天的计费日闹铃任务被执行多次时只执行一次
			settings.setLastTrafficAlarmDayTime(currentDayTime); // 设置过了当前天的计费日闹铃任务的执行时间
			long nextDayTime = settings.getNextTrafficDayTime();
			// 判断当前时间所在的月是否有这一天，如30号闹铃,但是2月没有30号。
			int resetDay = settings.getMonthBillingDate();
			Calendar calendar = Calendar.getInstance();
			int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			int currentMonth = calendar.get(Calendar.MONTH) + 1;
			int currentYear = calendar.get(Calendar.YEAR);
			int dayCount = DateUtil.getDaysInMonth(currentYear, currentMonth);
			DebugLog.debug("year:" + currentYear + ",month:" + currentMonth
					+ ",day:" + currentDay + ",daycount:" + dayCount);
			int serviceRealReset = 0;

			// 判断是否跨过了重置日
			boolean isCrossRestDay = false;
			long currentTime = System.currentTimeMillis();
			DebugLog.debug("currentDayTime------" + currentDayTime
					+ ",nextDayTime------" + nextDayTime);
			// When one or more days were missed (device off, alarm late), each skipped day from
			// nextDayTime onwards is checked for the reset day. A reset day past the length of
			// that day's month counts when that day is its month's last day.
			if (currentDayTime > nextDayTime) {
				// Steps 24 hours at a time from the missed alarm day up to, but not including,
				// today.
				for (long time = nextDayTime; time < currentDayTime; time = time
						+ (1000 * 60 * 60 * 24)) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(time);
					int day = c.get(Calendar.DAY_OF_MONTH);
					int month = c.get(Calendar.MONTH) + 1;
					int year = c.get(Calendar.YEAR);
					int monthOfDayCount = DateUtil.getDaysInMonth(year, month);
					DebugLog.debug("day----" + day + ",month----" + month
							+ ",year----" + year + ",dayCount----"
							+ monthOfDayCount);
					// Example: reset day 31 and a skipped 28 February in a 28-day February; 31 >
					// 28 and day == 28, so a reset counts.
					if ((day == resetDay)
							|| (resetDay > monthOfDayCount && day == monthOfDayCount)) {
						DebugLog.debug("----------cross billing day!!");
						isCrossRestDay = true;
						break;
					}
				}
			}

			// Today is the reset day, or today is the last day of a month shorter than the reset
			// day, or a reset day was skipped. Example: reset day 30 on 28 February with 28 days
			// resets.
			if (resetDay == currentDay
					|| (currentDay == dayCount && resetDay > dayCount)
					|| isCrossRestDay) { // 按月删除记账数据
				// Monthly reset: clears manual adjustments, takes the raw counter as the new month
				// base, empties the per-day history, allows auto-close again and clears every
				// alert flag.
				serviceRealReset = 1;
				settings.setMonthTrafficAdjust(0L);
				settings.setLastAdjustValue(-1.00f);

				long bytes = TrafficStats.getMobileRxBytes()
						+ TrafficStats.getMobileTxBytes();
				settings.setCurrentTotalTraffic(bytes);
				settings.setLastSaveTotalTraffic(0L);
				settings.setMonthBaseTraffic(bytes); // 设置月基
				settings.setDayBaseTraffic(0L); // 设置日基

				settings.setCurrentMonthDaysTraffic("");
				settings.setAlreadyClosedGprs(false);

				if (notifyLevel != 0) {
					NotificationHelper.cancelNotification(this,
							10006);
					notifyLevel = 0;
				}
				settings.setAlreadyNotifiedMonthTrafficExceeded(false);
				settings.setAlreadyNotifiedMonthTrafficInsufficient(false);
				settings.setAlreadyNotifiedDayTraffic(false);

				settings.setFirstTrafficStatDayTime(currentTime); // 设置接收到月闹铃的时间
				NotificationHelper.showTrafficNotification(this);

			} else {
				// Daily roll: history is an underscore-separated list. The first entry is usage
				// since the month base, later ones are usage minus the day base. Example: ""
				// becomes "120000"; the next day 300000 minus base 120000 gives "120000_180000".
				long monthRaw = TrafficHelper.getUsedTraffic(this);
				String string = settings.getCurrentMonthDaysTraffic();
				String[] split = string.split("_");
				if (split[0].equals("")) {
					settings.setCurrentMonthDaysTraffic(monthRaw + "");
				} else {
					long lastMonthTraffic = monthRaw - settings.getDayBaseTraffic();

					settings.setCurrentMonthDaysTraffic(string + "_" + lastMonthTraffic); // 记录流量增量
					DebugLog.debug("month days traffic:" + settings.getCurrentMonthDaysTraffic());
				}
				DebugLog.debug("currentTime:" + currentTime + ",nextDayTime:"
						+ nextDayTime);
				// Whole days between the missed alarm time and now, each added as a "_0" entry.
				// Example: 2.5 days late adds two zeros. A negative result adds none.
				int dayCount2 = (int) ((currentTime - nextDayTime) / (24 * 60 * 60 * 1000));
				DebugLog.debug("dayCount is :" + dayCount2);
				for (int i = 0; i < dayCount2; i++) {
					settings.setCurrentMonthDaysTraffic(settings.getCurrentMonthDaysTraffic() + "_" + "0");
				}

				// The next day's entry is measured from here.
				settings.setDayBaseTraffic(monthRaw);
				// Only a daily alert is cleared on a new day; monthly alerts stay until the month
				// resets.
				if (notifyLevel == 1) {
					NotificationHelper.cancelNotification(this,
							10006);
					notifyLevel = 0;
				}
				settings.setAlreadyNotifiedDayTraffic(false);
				NotificationHelper.showTrafficNotification(this);
			}


			// With daily alerts on, the day base is set again from current usage, on the monthly
			// reset path too.
			if (settings.isTrafficDayNotify()) { // 重置日起始流量值
				settings.setDayBaseTraffic(TrafficHelper.getUsedTraffic(this));
			}

			saveTrafficState(serviceRealReset, networkType);

			// A monthly reset clears all exception records; a daily roll only clears the list.
			if(serviceRealReset == 1) {
				TrafficExceptionList.clearAll(this);
			} else {
				TrafficExceptionList.clearList();
			}
			
			// Next alarm at tomorrow's day start, set again through resetAlarms.
			settings.setNextTrafficDayTime((BehaviorDb.getDayStart() + 86400000L));
			DebugLog.debug("================!!!setnextTrafficDayTime:"
					+ settings.getNextTrafficDayTime());
			resetAlarms(this);

			NotificationHelper.cancelNotification(this,
					10006);
		}
	}

	/**
	 * Previous total byte counter and when it was read, used by computeSpeedText; zero means no
	 * sample yet.
	 */
	private long lastTotalBytes = 0;
	private long lastSpeedTime = 0;

	/**
	 * If the next alarm time minus one day is still ahead of now, the clock moved back before the
	 * start of the tracked day. Example: next alarm tomorrow 00:00, clock set two days back. The
	 * history and alarm state then restart from today. Forward jumps are left to the day-alarm
	 * path and its skipped-day loop.
	 */
	private void onSystemTimeChanged() {
		DebugLog.debug("handle traffic system time changed");
		long nextTrfficTime = settings.getNextTrafficDayTime();
		long currentTime = System.currentTimeMillis();
		if (nextTrfficTime - 24 * 60 * 60 * 1000 > currentTime) { // 系统时间转变后重新设置闹铃和是否超出流量限额信息
			settings.setCurrentMonthDaysTraffic("");
			settings.setFirstTrafficStatDayTime(currentTime);

			if (settings.isTrafficDayNotify()) { // 重置日起始流量值
				settings.setDayBaseTraffic(TrafficHelper.getUsedTraffic(this));
			}

			settings.setLastTrafficAlarmDayTime(0); // 设置最后一次接收到的计费日闹铃消息
			settings.setNextTrafficDayTime((BehaviorDb.getDayStart() + 86400000L));
			resetAlarms(this);

			dataManager.resetAndSync(this);
		}

		// Restarts the five-minute save window from the new clock.
		lastCheckTime = currentTime;
	}

	/**
	 * Zeroing the stored total makes the next growth test in checkMonthTraffic pass; the used
	 * traffic at this moment is kept as last-saved traffic.
	 */
	private void resetBaseline() {
		long current = TrafficHelper.getUsedTraffic(this);
		settings.setLastSaveTotalTraffic(current); // 上次关机时的总流量
		settings.setCurrentTotalTraffic(0);// 设置上次静默获取时的累积流量
		settings.setMonthBaseTraffic(0);// 设置月基
	}

	/**
	 * Cancel then schedule: both build the same action with request code 0, so they address the
	 * same PendingIntent.
	 */
	private static void resetAlarms(Context context) {
		cancelDayAlarm(context);
		scheduleDayAlarm(context);
	}

	// 计费日闹铃取消
	private static void cancelDayAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.trustgo.action.DAYTRAFFIC");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}

	// 设置计费日广播闹铃
	private static void scheduleDayAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.trustgo.action.DAYTRAFFIC");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		AppPreferences appPref = new AppPreferences(context);
		// A stored value of 0 falls back to tomorrow's day start. RTC alarms do not wake the
		// device, so one due while asleep is delivered when it next wakes. An exception from set
		// leaves no alarm scheduled.
		long millTime = appPref.getNextTrafficDayTime();
		if (millTime == 0) {
			millTime = (BehaviorDb.getDayStart() + 86400000L);
		}
		try {
			alarmManager.set(AlarmManager.RTC, millTime, pendingIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * Static accessor, read by the upload thread outside the work handler.
	 */
	public static int getNetworkType() {
		return networkType;
	}

	/**
	 * A limit of 0 means none is set, so only the status notification is refreshed. Otherwise
	 * mobile data is turned off once when over the limit if auto-close is on. Alerts fire at over
	 * 100% and at 90% or more; each needs its persisted flag false and notifyLevel below its
	 * level. Example: limit 1,000 MB, 950 MB warns, 1,001 MB exceeds.
	 */
	private void checkMonthLimit() { // 用户设置流量配额上限
		long trafficBarLimit = settings.getMonthTrafficLimit();
		if (trafficBarLimit == 0) {
			NotificationHelper.showTrafficNotification(this);
		} else {
			long totalMonFlow = TrafficHelper.getAdjustedUsedTraffic(this);

			// 是否限制在超出月配额后断开数据链接
			if (settings.isTrafficAutoCloseGprs() && totalMonFlow > trafficBarLimit
					&& !settings.isAlreadyClosedGprs()) {
				CommonMethods.setMobileDataEnabled(this, false);
				settings.setAlreadyClosedGprs(true);
			}

			if (settings.isTrafficLessNotify()) {
				DebugLog.debug("current notification level is " + notifyLevel);
				if (totalMonFlow > trafficBarLimit) {
					DebugLog.debug("isalready notified month exceeded?"
							+ settings.isAlreadyNotifiedMonthTrafficExceeded());
					if (!settings.isAlreadyNotifiedMonthTrafficExceeded()) { // 月流量已超出
						if (notifyLevel < 3) {
							NotificationHelper.showTrafficAlertNotify(this, getResources().getString(
									R.string.traffic_exceed_limit_tip));
							notifyLevel = 3;
							settings.setAlreadyNotifiedMonthTrafficExceeded(true);
						}
					}
				} else if (totalMonFlow >= trafficBarLimit * 0.9) {
					if (!settings.isAlreadyNotifiedMonthTrafficInsufficient()) {
						// 流量剩余10%
						if (notifyLevel < 2) {
							NotificationHelper.showTrafficAlertNotify(this, getResources().getString(
									R.string.traffic_insufficient_tip));
							notifyLevel = 2;
							settings.setAlreadyNotifiedMonthTrafficInsufficient(true);
						}
					}
				}
			}

			// Falling under 90%, for example after the limit is raised, removes a monthly alert.
			if (totalMonFlow < trafficBarLimit * 0.9) {
				if (notifyLevel >= 2) {
					NotificationHelper.cancelNotification(this,
							10006);
					notifyLevel = 0;
				}
			}
			
			if (settings.isTrafficDayNotify()) { // 检查日流量限额
				long alertLimit = settings.getAutoDayLimitTraffic();

				long dayLimited = alertLimit;

				// -1 means there is no automatic daily limit, so the user's value is used.
				if (alertLimit == -1) {
					dayLimited = settings.getDayLimitTraffic();
				}
				
				// Usage since the day base, the amount counted against the daily limit.
				long totalMonTraffic = TrafficHelper.getUsedTraffic(this)
						- settings.getDayBaseTraffic();

				if (totalMonTraffic >= dayLimited) {
					if (!settings.isAlreadyNotifiedDayTraffic() && notifyLevel < 1) {
						NotificationHelper.showTrafficAlertNotify(this, getResources().getString(
								R.string.traffic_day_exceeded_notification));
						notifyLevel = 1; // 已提醒，置已提醒标志
						settings.setAlreadyNotifiedDayTraffic(true);
					}
				} else {
					if (notifyLevel == 1) {
						NotificationHelper.cancelNotification(this,
								10006);
						notifyLevel = 0;
					}

					// Cleared whenever usage is under the limit, so crossing it again alerts
					// again.
					settings.setAlreadyNotifiedDayTraffic(false); // 将是否已提醒标志位置为否
				}
			}
			NotificationHelper.showTrafficNotification(this);
		}
	}

	/**
	 * Builds the overlay once, in a non-focusable system-error window whose position comes from
	 * preferences. It pops in at 0 to 1.1 scale over 200 ms, then settles to 1.0 over 150 ms.
	 */
	private void showFloatView() {
		if (floatView == null) {
			LayoutInflater mInflater = LayoutInflater.from(this);
			floatView = mInflater.inflate(R.layout.floating, null);
			speedText = (TextView) floatView.findViewById(R.id.flowing);
			floatLayout = (LinearLayout) floatView
					.findViewById(R.id.float_layout);
			closeView = floatView.findViewById(R.id.close);
			networkIcon = (ImageView) floatView.findViewById(R.id.type);
			updateNetworkIcon();
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.x = settings.getFloatX();
			layoutParams.y = settings.getFloatY();
			layoutParams.format = PixelFormat.TRANSPARENT;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			windowManager.addView(floatView, layoutParams);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.1f, 0f,
					1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setInterpolator(new LinearInterpolator());
			scaleAnimation.setDuration(200);
			scaleAnimation.setStartOffset(0);
			scaleAnimation.setFillAfter(true);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f,
							1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setInterpolator(new LinearInterpolator());
					scaleAnimation.setDuration(150);
					floatLayout.startAnimation(scaleAnimation);
				}
			});
			floatLayout.setVisibility(View.VISIBLE);
			floatLayout.startAnimation(scaleAnimation);
			// do initial update
			updateSpeedText("0B");
			floatView.setOnTouchListener(new View.OnTouchListener() {
				float downX = 0;
				float downY = 0;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// The touch offset inside the view is kept so a drag moves the window without
					// jumping to the finger.
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						downY = event.getY();
						touchDownTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_MOVE:
						int left = (int) (event.getRawX() - downX);
						int top = (int) (event.getRawY() - downY);
						updateFloatPosition(left, top);
						break;
					case MotionEvent.ACTION_UP:
						// A press under 150 ms counts as a tap and toggles the close button; when
						// shown, message 1 hides it after 3 s, and an earlier pending hide is
						// dropped.
						if (System.currentTimeMillis() - touchDownTime < 150) {
							if (closeView.getVisibility() == View.VISIBLE) {
								closeView.setVisibility(View.GONE);
							} else {
								closeView.setVisibility(View.VISIBLE);
								uiHandler.removeMessages(1);
								uiHandler.sendEmptyMessageDelayed(1, 3 * 1000);
							}
						}
						// The position is saved on every release, tap or drag.
						saveFloatPosition((int) (event.getRawX() - downX),
								(int) (event.getRawY() - downY));
						break;
					default:
						break;
					}
					return true;
				}
			});

			// register listener to stop displaying float view.
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    // Changing display_speed makes prefListener stop the refresh and remove the
				    // overlay.
				    settings.setDisplaySpeed(false);
				}
			});
		}
	}

	/**
	 * Built in a field initializer with no looper given, so it uses the thread that creates the
	 * service; message 0 reschedules itself every 2 s until removed.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // speed
				String speed = computeSpeedText();
				updateSpeedText(speed);
				uiHandler.sendEmptyMessageDelayed(0, 2 * 1000);
				break;
			case 1: // close
				closeView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	LinearLayout floatLayout;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private TextView speedText;
	private View closeView;
	private ImageView networkIcon;
	private TelephonyManager telephonyManager;

	/**
	 * Keeps the overlay in step with the display_speed and exist_app preferences: either one can
	 * remove it, and turning either back to allow display shows it again.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			if (key != null && key.equals("display_speed")) {
				if (settings.isDisplaySpeed()) {
					showFloatView();
					uiHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					uiHandler.removeMessages(0);
					if (floatView != null) {
						windowManager.removeView(floatView);
					}
					floatView = null;
				}
			} else if (key != null && key.equals("exist_app")) {
				if (settings.isExistApp()) {
					uiHandler.removeMessages(0);
					if (floatView != null) {
						windowManager.removeView(floatView);
					}
					floatView = null;
				} else if (settings.isDisplaySpeed()) {
					showFloatView();
					uiHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};

	private View floatView = null;

	private long touchDownTime = 0;

	private float speed = 0;

	private int networkKind = 0; // 1-wifi, 2-2g, 3-3g, 0-no network

	private void updateFloatPosition(int left, int top) {
		layoutParams.x = left;
		layoutParams.y = top;
		windowManager.updateViewLayout(floatView, layoutParams);
	}

	private void saveFloatPosition(int x, int y) {
		settings.setFloatX(x);
		settings.setFloatY(y);
	}

	/**
	 * Refreshes the icon with the text and applies the layout again so the window fits the new
	 * size.
	 */
	private void updateSpeedText(String speed) {
		speedText.setText(speed + "/S");
		// network type
		updateNetworkIcon();
		windowManager.updateViewLayout(floatView, layoutParams);
	}

	/**
	 * Mobile connections pick the 3G or 2G icon from the telephony network type; no connection
	 * shows the no-network icon.
	 */
	private void updateNetworkIcon() {
		if (CommonMethods.isNetworkConnected(this)) {
			if (CommonMethods.isWifiConnected(this)) {
				networkKind = 1;
				networkIcon.setImageResource(R.drawable.wifi);
			} else {
				if (CommonMethods.isSpecialCode(telephonyManager
						.getNetworkType())) {
					networkKind = 3;
					networkIcon.setImageResource(R.drawable.network_3g);
				} else {
					networkKind = 2;
					networkIcon.setImageResource(R.drawable.network_2g);
				}
			}
		} else {
			networkKind = 0;
			networkIcon.setImageResource(R.drawable.no_network);
		}
	}

	/**
	 * Speed in bytes per second is the byte difference times 1000 over the elapsed milliseconds.
	 * Example: 500,000 bytes more over 2,000 ms gives 250,000. A negative result, from a counter
	 * restart, becomes 0. The first sample only stores the baseline, keeping the previous speed.
	 */
	private String computeSpeedText() {
		String speedText;
		if (!CommonMethods.isNetworkConnected(this)) {
			speedText = "0B";
		} else {
			long total = TrafficStats.getTotalRxBytes()
					+ TrafficStats.getTotalTxBytes();
			long now = System.currentTimeMillis();
			if (lastTotalBytes != 0 && lastSpeedTime != 0) {
				speed = (total - lastTotalBytes) * 1000
						/ (now - lastSpeedTime);
				speed = speed >= 0 ? speed : 0;
			} else {
				if (lastTotalBytes == 0 && total == 0) {
					speed = 0;
				}
			}
			lastTotalBytes = total;
			lastSpeedTime = now;
			speedText = CommonMethods
					.formatTraffic(TrafficService.this, (long) speed);
		}
		return speedText;
	}

	/**
	 * Only on Sunday (DAY_OF_WEEK 1) a separate thread sends one behavior record for each app in
	 * the month list, so the work handler is not held up by the database read and sends.
	 */
	private void uploadWeeklyRecords() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);//sunday is 1
        DebugLog.debug("recordBehavior weekDay = " + weekDay);
        if(1 == weekDay){//every sunday to upload 
        	Thread uploadThread = new Thread() {
        		@Override
        		public void run() {
        			List<AppInfo> dayLists = new ArrayList<AppInfo>();
        			List<AppInfo> monthLists = new ArrayList<AppInfo>();
        			dataHelper.fillDayMonthLists(dayLists, monthLists,getNetworkType());
        			DebugLog.debug("daylist:" + dayLists.size() + ",monthlist:" + monthLists.size());
        			for (int i = 0; i < monthLists.size(); i++) {
        				AppInfo appInfo = monthLists.get(i);
        				String packagename = appInfo.packageName;
        				BehaviorDb mbdb = BehaviorDb.getInstance(TrafficService.this);
        				mbdb.sendValueRecord("2006012", packagename);
        			}
        		}
        	};
        	uploadThread.start();
        }
    }
}
