/*
 * Coordinates the traffic-exception UI as a process-wide singleton. It keeps the trusted-app list
 * loaded from TrafficDatabaseDao, passes exception and app changes to registered TrafficListener
 * objects, and tracks one DialogEntry per uid for alarm dialogs. Worker threads prepare data and
 * post messages to MainHandler, which runs on the main looper. MainHandler starts the dialog
 * activity, adds text to an open dialog, or delivers the loaded list. Entries are added by
 * showExceptionDialog, filled in by finishExceptionDialog and removed by cancelExceptionDialog,
 * with each of these paths holding lock. Each finish or cancel re-arms an alarm that turns mobile
 * data off five minutes after the oldest entry was created.
 */
package com.baidu.security.traffic.exception;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.common.DebugLog;
import com.baidu.security.database.TrafficDatabaseDao;
import com.baidu.security.foreground.traffic.TrafficExceptionDialog;
import com.baidu.security.foreground.traffic.TrafficExceptionDlgActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 流量异常相关UI信息逻辑统一管理
 */
public class ExceptionTrafficManager {

  /**
   * Created on the first getInstance call, and the Context passed then is kept for the life of the
   * process.
   */
  private static ExceptionTrafficManager instance;  //采用单例设计模式
  private List<TrafficListener> listeners;  //监听流量的列表
  /**
   * Guards entries across the dialog worker threads and the finish and cancel calls, and is the
   * monitor that showExceptionDialog waits on and finishExceptionDialog notifies.
   */
  Object lock = new Object();  //用于多线程间的同步

  /**
   * Orders app maps by their key_label value using the default locale's Collator, so labels sort
   * by locale rules rather than by raw char codes.
   */
  public static final Comparator<HashMap<String, String>>  labelComparator
  = new Comparator<HashMap<String, String>>() {
    
    // 通过getInstance(),我们可以得到一个Collator对象
    private final Collator collator = Collator.getInstance();
  
    public int compare(HashMap<String, String> n1, HashMap<String, String> n2) {

      return collator.compare(n1.get("key_label"), n2.get("key_label"));
    }
  };

  private Context context;
  TrafficDatabaseDao trafficDb;
  private PackageManager packageManager;
  /**
   * Rows of key_uid, key_packagename and key_label; reloadAppList rebuilds it while holding its
   * monitor, and the handler then passes this same list object to listeners.
   */
  List<HashMap<String, String>> appList;

  private MainHandler handler;
  /**
   * One entry per uid with a dialog pending or shown; the first entry's time decides when the
   * cut-net alarm fires.
   */
  private List<DialogEntry> entries;  //DialogEntry定义对话框的类
  //TrafficExceptionDetector是流量异常监测的类
  private TrafficExceptionDetector detector; 

  private CutNetReceiver cutNetReceiver;
  /**
   * CutNetReceiver listens for this broadcast; FLAG_UPDATE_CURRENT makes every call reuse one
   * PendingIntent, so cancel removes whatever alarm the last set call scheduled.
   */
  private PendingIntent cutNetIntent;
  private AlarmManager alarmManager; //整个Android中管理alarm的全局服务

  private ExceptionTrafficManager(Context context) {
    this.context = context;
    packageManager = context.getPackageManager();
    trafficDb = new TrafficDatabaseDao(context);
    appList = trafficDb.getTrustedApps();
    listeners = new ArrayList<TrafficListener>();
    handler = new MainHandler(Looper.getMainLooper());
    entries = new ArrayList<DialogEntry>();
    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    cutNetReceiver = new CutNetReceiver();
    // Registered on the application context rather than on the context passed in.
    cutNetReceiver.register();
    cutNetIntent = PendingIntent.getBroadcast(context, 0,
            new Intent("action_cut_net_five_mins"), PendingIntent.FLAG_UPDATE_CURRENT);
    detector = TrafficExceptionDetector.getInstance(context);
  }

  //获取单例Get the instance of ExceptionTrafficManager
  public static ExceptionTrafficManager getInstance(Context context) {
    // Later calls ignore their context argument and return the first instance.
    if (instance == null) {
      instance = new ExceptionTrafficManager(context);
    }
    return instance;
  }

  public void reloadAppList() {
    new Thread(new Runnable() {

      public void run() {
        // Clears and refills appList under its own monitor, and each trusted row gets its app
        // label, or its package name when the label is empty.
        synchronized (appList) {
          appList.clear();
          List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
          List<HashMap<String, String>> travelApps = trafficDb.getTrustedApps();
          for (HashMap<String, String> travelApp : travelApps) {
            String name = getAppLabel(travelApp.get("key_packagename"));
            // TextUtils.isEmpty covers both a null and an empty label, and getAppLabel gives an
            // empty one for a null package name.
            if (TextUtils.isEmpty(name)) {
              name = travelApp.get("key_packagename");
            }
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("key_uid", travelApp.get("key_uid"));
            item.put("key_packagename", travelApp.get("key_packagename"));
            item.put("key_label", name);
            appList.add(item);
          }
          // Sorting is skipped for zero or one row since there is nothing to order.
          if (appList.size() > 1) {
            Collections.sort(appList, labelComparator);
          }
          // 0: 列表已加载
          handler.sendEmptyMessage(0);
        }
      }
    }).start();
  }

  //更新白名单
  public void updateException(int uid, String packageName, boolean trust) {
    // Persists the trust flag first, then rebuilds the list in the background; when an app becomes
    // trusted, its excepted flag is reset and listeners get onExceptionChanged with clear false.
    trafficDb.setTrusted(uid, packageName, trust);
    reloadAppList();
    if (trust) {
      notifyExceptionChanged(uid, packageName, false);
    }
  }

  /**
   * Returns the database trust flag for uid; TrafficExceptionDetector skips any uid for which this
   * is true.
   */
  public boolean isRestricted(int uid) {
    return trafficDb.isTrusted(uid);
  }

  public void cleanupApp(int uid) {
    // The detector clears its stored detail for uid on a separate thread and drops any type 1
    // exception recorded for it.
    detector.cleanupUid(uid);
  }

  public String getAppLabel(String packageName) {
    // Starts as the package name, so a package that isn't installed or has no label text yields
    // the package name itself; a null package name yields an empty string.
    CharSequence label = packageName;
    if (packageName != null) {
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            // getText resolves labelRes against the app's own resources and returns null when
            // nothing is found, which leaves the package name in place.
            CharSequence appLabel = packageManager.getText(appInfo.packageName,
                    appInfo.labelRes, appInfo);
            if (appLabel != null) {
              label = appLabel;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    return label == null ? "" : label.toString();
  }

  public Drawable getAppIcon(String packageName) {
    Drawable icon = null;
    if (packageName != null) {
       try {
           icon = packageManager.getApplicationIcon(packageName);
       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
       }
    }
    // Null when the package name is null or the package isn't installed.
    return icon;
  }

  private void scheduleCutNetAlarm() {
    // With no entries no alarm is set, so the cancel-then-schedule pair in finish and cancel
    // leaves nothing pending once the last entry is gone.
    if (entries.size() > 0) {
      // 第一个对话框出现5分钟后断网
      long alarmTime = entries.get(0).time + 300000L;
      try {
        if (alarmTime > System.currentTimeMillis()) {
          // RTC is wall-clock time and does not wake the device, so a sleeping phone gets the
          // broadcast on its next wake.
          alarmManager.set(AlarmManager.RTC, alarmTime, cutNetIntent);
        } else {
          alarmManager.set(AlarmManager.RTC, System.currentTimeMillis(), cutNetIntent);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void cancelCutNetAlarm() {
    alarmManager.cancel(cutNetIntent);
  }

  public void notifyExceptionChanged(int uid, String packageName, boolean clear) {
    // The database flag is written before listeners are told, so a listener reading isExceptionOff
    // sees the new value.
    trafficDb.resetExcepted(uid, packageName, clear);
    for (TrafficListener listener : listeners) {
      if (listener != null) {
        listener.onExceptionChanged(uid, packageName, clear);
      }
    }
  }

  /**
   * Returns the excepted flag stored for uid, which notifyExceptionChanged and notifyAppsChanged
   * reset.
   */
  public boolean isExceptionOff(int uid) {
    return trafficDb.isExcepted(uid);
  }

  public void notifyAppsChanged() {
    // Resets the excepted flag for every app before telling listeners that the app set changed.
    trafficDb.resetAllExcepted();
    for (TrafficListener listener : listeners) {
      if (listener != null) {
        listener.onAppsChanged();
      }
    }
  }

  public void showExceptionDialog(final TrafficExceptionInfo info) {
    // Runs on a new thread because it may block for up to one second in lock.wait.
    new Thread(new Runnable() {

      public void run() {
        synchronized (lock) {
          // A uid already in entries gets its new message appended to the existing dialog instead
          // of opening a second one.
          DialogEntry entry = findEntry(info.uid);
          TrafficExceptionDialog dialog = null;
          if (entry == null) {
            DebugLog.debug("traffic_exception_tag", "dlg = null, create a new one:" + info.packageName);
            // The entry is added before the message is posted, so a second exception for the same
            // uid that arrives before the activity exists finds it and takes the update path.
            addExceptionEntry(info.uid);
            String message = getExceptionMessage(info.label, info.type);
            DialogRequest request = new DialogRequest(info, message);
            Message msg = handler.obtainMessage();
            // what 1 makes MainHandler start TrafficExceptionDlgActivity on the main thread.
            msg.what = 1;
            msg.obj = request;
            handler.sendMessage(msg);
          } else {
            DebugLog.debug("traffic_exception_tag", "dlg != null, update the old one:" + info.packageName);
            // TYPE_ADD means the dialog has not yet reported itself through finishExceptionDialog;
            // wait releases lock so that call can run and notify, and after one second this thread
            // goes on anyway.
            if (entry.type == DialogEntry.TYPE_ADD) {
              try {
                lock.wait(1000);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
            dialog = entry.dialog;
            // If the dialog still hasn't registered after the wait, no update message is sent.
            if (dialog != null) {
              String message = getExceptionMessage(info.label, info.type);
              DialogUpdate update = new DialogUpdate(dialog, message);
              Message msg = handler.obtainMessage();
              // what 2 makes MainHandler append the message to the open dialog.
              msg.what = 2;
              msg.obj = update;
              handler.sendMessage(msg);
            }
          }
        }
      }
    }).start();
  }

  /**
   * Adds an entry with no dialog and the current time without checking for an existing one, so
   * callers look the uid up first, as showExceptionDialog does.
   */
  public void addExceptionEntry(int uid) {
    updateEntries(uid, DialogEntry.TYPE_ADD, null);
  }

  /**
   * Called once the dialog exists; it attaches the dialog to the uid's entry, wakes a thread
   * waiting in showExceptionDialog, and re-arms the alarm from the oldest entry.
   */
  public void finishExceptionDialog(int uid, TrafficExceptionDialog dialog) {
    synchronized (lock) {
      updateEntries(uid, DialogEntry.TYPE_UPDATE, dialog);
      // notify wakes only one waiting thread; any other waiter goes on when its one-second wait
      // times out.
      lock.notify();
      cancelCutNetAlarm();
      scheduleCutNetAlarm();
    }
  }

  /**
   * Removes the uid's entry and re-arms the alarm; once entries is empty, only the cancel takes
   * effect, so no cut-net alarm stays pending.
   */
  public void cancelExceptionDialog(int uid, TrafficExceptionDialog dialog) {
    synchronized (lock) {
      updateEntries(uid, DialogEntry.TYPE_DELETE, dialog);
      cancelCutNetAlarm();
      scheduleCutNetAlarm();
    }
  }

  /**
   * Linear scan that returns the first entry with this uid, or null.
   */
  private DialogEntry findEntry(int uid) {
    DialogEntry entry = null;
    for (int i = 0; i < entries.size(); i++) {
      if (entries.get(i).uid == uid) {
        entry = entries.get(i);
        break;
      }
    }
    return entry;
  }

  private void updateEntries(int uid, int type, TrafficExceptionDialog dialog) {
    switch (type) {
      case DialogEntry.TYPE_ADD: {
        DialogEntry entry = new DialogEntry(uid, type, null);
        entries.add(entry);
        break;
   }
      // A null dialog leaves the entry untouched and still TYPE_ADD.
      case DialogEntry.TYPE_UPDATE: {
        if (dialog != null) {
          for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).uid == uid) {
              entries.get(i).type = type;
              entries.get(i).dialog = dialog;
              break;
            }
          }
        }
        break;
      }
      case DialogEntry.TYPE_DELETE: {
        for (int i = 0; i < entries.size(); i++) {
          // An entry with no dialog yet matches any dialog, so a cancel before finish still
          // removes it; otherwise the dialogs must be equal.
          if (entries.get(i).uid == uid && (entries.get(i).dialog == null || entries.get(i).dialog.equals(dialog))) {
            entries.remove(i);
            break;
          }
        }
        break;
      }
      default: {
        for (int i = 0; i < entries.size(); i++) {
          if (entries.get(i).uid == uid && entries.get(i).dialog.equals(dialog)) {
            entries.remove(i);
            break;
          }
        }
      }
    }
  }

  /**
   * Maps the detector's type codes to message strings: 1 night, 2 lock screen, 3 day, 5 two-day; 4
   * and any other code use the week message.
   */
  public String getExceptionMessage(String label, int type) {
    String msg;
    switch (type) {
      case 1:
        msg = context.getString(R.string.traffic_exc_dialog_msg_night, label);
        break;
      case 3:
        msg = context.getString(R.string.traffic_exc_dialog_msg_day, label);
        break;
      case 2:
        msg = context.getString(R.string.traffic_exc_dialog_msg_lock_screen, label);
        break;
      case 5:
        msg = context.getString(R.string.traffic_exc_dialog_msg_2day, label);
        break;
      default:
        msg = context.getString(R.string.traffic_exc_dialog_msg_week, label);
        break;
    }
    return msg;
  }

  /**
   * time is set at construction, so it marks when the uid's first exception was queued, not when
   * the dialog appeared; scheduleCutNetAlarm counts five minutes from it.
   */
  private static class DialogEntry {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_DELETE = 0;

    public int uid;
    public int type;
    public TrafficExceptionDialog dialog;
    public long time;

    public DialogEntry(int uid, int type, TrafficExceptionDialog dialog) {
      this.uid = uid;
      this.type = type;
      this.dialog = dialog;
      time = System.currentTimeMillis();
    }
  }

  private static class DialogRequest {
    public TrafficExceptionInfo exception;
    public String message;

    public DialogRequest(TrafficExceptionInfo exception, String message) {
      this.exception = exception;
      this.message = message;
    }
  }

  private static class DialogUpdate {
    public TrafficExceptionDialog dialog;
    public String message;

    public DialogUpdate(TrafficExceptionDialog dialog, String message) {
      this.dialog = dialog;
      this.message = message;
    }
  }

  /**
   * Bound to the main looper, so activity starts, dialog changes and listener callbacks run on the
   * UI thread whichever thread posted them.
   */
  private class MainHandler extends Handler {

    public MainHandler(Looper looper) {
      super(looper);
      DebugLog.debug("ExceptionTrafficManager: MainHandler runs in thread:" + Thread.currentThread().getId());
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
        {
          DialogRequest request = (DialogRequest)msg.obj;
          TrafficExceptionInfo info = request.exception;
          String message = request.message;

          Intent intent = new Intent(context, TrafficExceptionDlgActivity.class);
          intent.putExtra("key_uid", info.uid);
          intent.putExtra("key_packagename", info.packageName);
          intent.putExtra("key_label", info.label);
          intent.putExtra("key_exception", message);
          // NEW_TASK is required to start an activity from a non-activity context, and adding
          // MULTIPLE_TASK makes each start open a separate task, so each uid gets its own dialog.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
          context.startActivity(intent);
          break;
        }
        case 2:
        {
          DialogUpdate update = (DialogUpdate)msg.obj;
          update.dialog.addContent(update.message);
          break;
        }
        case 0:
        {
          // Passes the shared appList itself, not a copy, to each listener.
          for (TrafficListener listener : listeners) {
            if (listener != null) {
              listener.onAppListLoaded(appList);
            }
          }
          break;
        }
        default: {
        }
      }
    }

  }

  private class CutNetReceiver extends BroadcastReceiver {

    void register() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("action_cut_net_five_mins");
      context.getApplicationContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
      // Ignores the alarm when no entries remain, for example when all dialogs were cancelled
      // after the alarm was set.
      if ("action_cut_net_five_mins".equals(intent.getAction()) && entries.size() > 0) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Turns mobile data off first, then shows the cut-net notice on entries in order, stopping
        // at the first entry whose dialog is still null, so later entries are not updated.
        com.baidu.security.common.CommonMethods.setMobileDataEnabled(context, false);
        for (DialogEntry entry : entries) {
          if (entry.dialog != null) {
            entry.dialog.showCutNet(View.VISIBLE);
          } else {
            return;
          }
        }
      }
    }
  }

  public interface TrafficListener {
    void onAppsChanged();
    void onExceptionChanged(int uid, String packageName, boolean clear);
    void onAppListLoaded(List<HashMap<String, String>> appList);
  }

  /**
   * Duplicates are ignored, so a listener added twice is called once per event and a single
   * removeListener drops it.
   */
  public void addListener(TrafficListener listener) {
    if (! listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(TrafficListener listener) {
    if (listeners.contains(listener)) {
      listeners.remove(listener);
    }
  }

}
