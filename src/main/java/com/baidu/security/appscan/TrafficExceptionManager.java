/*
 * Coordinates traffic exceptions for the whole process. It keeps the trusted-app list, the
 * listeners and one dialog-state entry per open exception dialog, and it hands UI work to
 * MainHandler on the main looper. Work runs on threads started here: AppListRefresher,
 * ExceptionDialogTask and TrafficCleanupTask. onExceptionDialogUpdated and
 * onExceptionDialogDismissed update the dialog state, then re-set the cut-net alarm from the
 * oldest entry.
 */
package com.baidu.security.appscan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.baidu.security.R;
import com.baidu.security.common.Logger;
import com.baidu.security.database.TrafficDao;
import com.baidu.security.foreground.traffic.TrafficExceptionDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class TrafficExceptionManager {

	private static TrafficExceptionManager instance = null;
	
	private PackageManager packageManager;
	/**
	 * Filled from the database at construction, and rebuilt by AppListRefresher while it holds
	 * this list's monitor.
	 */
	List appList;
	List listeners;
	/**
	 * Kept in insertion order, so index 0 is the oldest dialog; it drives both the alarm time and
	 * the receiver's five-minute check.
	 */
	List exceptionDialogs;
	Context context;	
	TrafficDao trafficDbHelper;
	/**
	 * Monitor for ExceptionDialogTask's lookup and for the wait/notify handshake with
	 * onExceptionDialogUpdated.
	 */
	Object lock = new Object();
	MainHandler handler;
	
	private TrafficDetector trafficDetector;
	private AlarmManager alarmManager;
	private PendingIntent cutNetIntent;
	private CutNetReceiver cutNetReceiver;
	
	public static final Comparator LABEL_COMPARATOR = new LabelComparator();
	
	private TrafficExceptionManager(Context context) {
		this.context = context;
		packageManager = this.context.getPackageManager();
		trafficDbHelper = new TrafficDao(this.context);
		appList = trafficDbHelper.getTrustedApps();
		listeners = new ArrayList();
		handler = new MainHandler(this, Looper.getMainLooper());
		exceptionDialogs = new ArrayList();
		
		alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
		
		cutNetReceiver = new CutNetReceiver(this);
		cutNetReceiver.registerReceiver2();
		
		Intent intent = new Intent("action_cut_net_five_mins");		
		// The same PendingIntent is used for set and cancel, so each AlarmManager.set replaces any
		// earlier cut-net alarm.
		cutNetIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		trafficDetector = TrafficDetector.getInstance(context);
	}
	
	/**
	 * infoType selects the action. 1 appends a new entry with no callback. 2 stores the callback
	 * on the first entry for the uid and marks it type 2. 0 removes the first entry for the uid
	 * whose callback is null or equal to the given one.
	 */
	private void updateDialogState(int infoUid, int infoType, TrafficExceptionDialog dailogCallback){
		ExceptionDialogInfo dlgInfo;
		switch (infoType) {
		case 1: // 对话框显示
			dlgInfo = new ExceptionDialogInfo(infoUid, infoType, null);
			exceptionDialogs.add(dlgInfo);			
			break;
		case 2: // 对话框更新
			// A null callback leaves the entry at type 1, so ExceptionDialogTask still treats it
			// as unregistered.
			if(dailogCallback == null) break;
			for(int num=0; num < exceptionDialogs.size(); num++){
				dlgInfo = (ExceptionDialogInfo)exceptionDialogs.get(num);
				if(dlgInfo.uid == infoUid){
					dlgInfo.type = 2;
					dlgInfo.dialogCallback = dailogCallback;
					break;
				}
			}
			break;
		case 0: // 对话框关闭
			for(int num=0; num < exceptionDialogs.size(); num++){
				dlgInfo = (ExceptionDialogInfo)exceptionDialogs.get(num);
				if(dlgInfo.uid == infoUid && 
						(dlgInfo.dialogCallback == null || dlgInfo.dialogCallback.equals(dailogCallback))){
					exceptionDialogs.remove(num);
					break;}
			}	
			break;
			
		default:
			for(int num=0; num < exceptionDialogs.size(); num++){
				dlgInfo = (ExceptionDialogInfo)exceptionDialogs.get(num);
				if(dlgInfo.uid == infoUid && dlgInfo.dialogCallback.equals(dailogCallback)){
					exceptionDialogs.remove(num);
					break;}
			}
			break;
		}
		
	}

	private void scheduleAlarm(){		
		if(exceptionDialogs.size() > 0){
			ExceptionDialogInfo dlgInfo = (ExceptionDialogInfo)exceptionDialogs.get(0);
			// Five minutes after the oldest dialog was recorded; if that moment has passed, the
			// alarm is set for now. With an empty list nothing is set.
			long setTime = dlgInfo.time + 300000L;
			try{
				if(setTime > System.currentTimeMillis()){
					alarmManager.set(AlarmManager.RTC, setTime, cutNetIntent);
				} else {
					alarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), cutNetIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void cancelAlarm(){
		alarmManager.cancel(cutNetIntent);
	}
	
	/**
	 * The first call's context is kept; later context arguments are ignored.
	 */
	public static TrafficExceptionManager getInstance(Context context) {
		if (instance == null) {
			instance = new TrafficExceptionManager(context);
		}

		return instance;
	}
	
	public final void addDialogState(int uid){
		updateDialogState(uid, 1, null);
	}
	
	public final void refreshAppList()
	{
		Thread thread = new Thread(new AppListRefresher(this));
		thread.start();
	}

	public final void addListener(TrafficListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public final void removeListener(TrafficListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	public final void onExceptionDialogUpdated(int uid, TrafficExceptionDialog dailogCallback) {
		// The callback is stored before notify, so a task woken from lock.wait finds it on the
		// entry; the alarm is then cancelled and re-set from the current oldest entry.
		updateDialogState(uid, 2, dailogCallback);
        //通知解锁
        synchronized (lock) {
                lock.notify();
        }
		cancelAlarm();
		scheduleAlarm();
	}

	public final void onExceptionDialogDismissed(int uid, TrafficExceptionDialog dailogCallback) {
		// Removing the entry before rescheduling moves the alarm to the next oldest dialog; with
		// none left, only the cancel takes effect.
		updateDialogState(uid, 0, dailogCallback);
		cancelAlarm();
		scheduleAlarm();
	}

	public final void notifyRestrictionChanged(int uid, String packageName,
			boolean restricted) {
		trafficDbHelper.setAppExcepted(uid, packageName, restricted);

		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			TrafficListener listener = (TrafficListener) iterator.next();
			if (listener != null)
				listener.onRestrictionChanged(packageName, restricted);
		}

	}

	public final void setAppRestricted(int uid, String packageName,
			boolean restricted) {
		// Stores the trusted flag that isCutOff reads, then reloads the list; when restricting,
		// the app's excepted flag is cleared and listeners are told.
		trafficDbHelper.setAppTrusted(uid, packageName, restricted);
		refreshAppList();
		if (restricted)
			notifyRestrictionChanged(uid, packageName, false);
	}

	public final boolean isCutOff(int uid) {
		return trafficDbHelper.isAppTrusted(uid);
	}

	public final boolean isDataRestricted(int uid) {
		return trafficDbHelper.isAppExcepted(uid);
	}

	public final void onTrafficReset() {
		trafficDbHelper.clearExcepted();

		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			TrafficListener listener = (TrafficListener) iterator.next();
			if (listener != null)
				listener.onTrafficReset();
		}
	}
	
	/**
	 * Starts from the package name and replaces it only when lookup succeeds and gives a non-null
	 * label; a null package name yields an empty string.
	 */
	public final String getAppLabel(String packagename) {
		CharSequence label = packagename;
		if (packagename != null) {
			try {
				ApplicationInfo appInfo = packageManager.getApplicationInfo(
						packagename, 0);
				CharSequence realLabel = packageManager.getText(
						appInfo.packageName, appInfo.labelRes, appInfo);
				if (realLabel != null)
					label = realLabel;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return label == null ? "" : label.toString();
	}
	
	public final Drawable getAppIcon(String packagename) {
		Drawable icon = null;
		if (packagename != null) {
			try {
				icon = packageManager.getApplicationIcon(packagename);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return icon;
	}
	
	public final void cleanupApp(int uid) {
		Logger.debug("jdoe cleanup app:" + uid);
		new TrafficCleanupTask(trafficDetector, uid).start();
	}
	
	/**
	 * Resource per type: 3 day, 5 two-day, 2 lock-screen, 1 night; 4 and any other value fall to
	 * the week message.
	 */
	public final String getExceptionMessage(String pkgLabel, int type){
		String excpContent = "";
		switch (type) {
		case 3:
			excpContent = context.getString(R.string.traffic_exc_dialog_msg_day, pkgLabel);
			break;
		case 5:
			excpContent = context.getString(R.string.traffic_exc_dialog_msg_2day, pkgLabel);
			break;
		case 2:
			excpContent = context.getString(R.string.traffic_exc_dialog_msg_lock_screen, pkgLabel);
			break;
		case 1:
			excpContent = context.getString(R.string.traffic_exc_dialog_msg_night, pkgLabel);
			break;			
		default :
			excpContent = context.getString(R.string.traffic_exc_dialog_msg_week, pkgLabel);
			break;
		}
		
		return excpContent;
	}

	/**
	 * One thread per exception; tasks for the same uid take turns on lock.
	 */
	public final void showExceptionDialog(TrafficExceptionInfo excpInfo){		
		Thread thread = new Thread(new ExceptionDialogTask(this, excpInfo));
		thread.start();
	}	
}
