/*
 * Runs one BaiduService action on its own thread: the constructor captures the service, the action
 * string and the intent that carried it, and run dispatches on the action string through a long
 * if/else chain. Before dispatching, run registers the service's media mount receiver once, using
 * the service's activityFilter field as the sign that registration already happened. Many branches
 * call a helper and then reschedule their own alarm through AlarmScheduler. Several queue
 * follow-up work by sending a new action intent to BaiduService with startService. Actions that
 * carry data read it from intent extras, so those intents must include extras.
 */
package com.baidu.security.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.acs.AcsUtil;
import com.baidu.security.R;
import com.baidu.security.background.addetector.AdBlockManager;
import com.baidu.security.background.addetector.AdDataManager;
import com.baidu.security.background.update.UpdateChecker;
import com.baidu.security.cloud.filter.CloudScanEngine;
import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.database.SignatureStore;
import com.baidu.security.database.TrafficDao;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanManager;

final class ServiceActionThread extends Thread {
    final BaiduService service;
    final String action;
    final Intent intent;

    ServiceActionThread(BaiduService paramBaiduService, String paramString, Intent paramIntent) {
        this.service = paramBaiduService;
        this.action = paramString;
        this.intent = paramIntent;
    }

    public final void run() {
        // 10 is the platform's background level (THREAD_PRIORITY_BACKGROUND), which keeps this
        // work below UI threads.
        Process.setThreadPriority(10);
        // activityFilter doubles as a registered-once marker on the service: the first thread to
        // see it null builds it and registers screenReceiver for media mount and removal events on
        // file URIs.
        if (this.service.activityFilter == null) {
            this.service.activityFilter = new IntentFilter();
            this.service.activityFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
            this.service.activityFilter.addAction("android.intent.action.MEDIA_EJECT");
            this.service.activityFilter.addAction("android.intent.action.MEDIA_REMOVED");
            this.service.activityFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
            this.service.activityFilter.addAction("android.intent.action.MEDIA_MOUNTED");
            this.service.activityFilter.addDataScheme("file");
            this.service.registerReceiver(this.service.screenReceiver, this.service.activityFilter);
        }
        String msg = this.action;
        if (msg.equals("action_init_all_when_install_self")) {
            // Queues action_init_alarm through the service before the update check, so alarm setup
            // is requested on every run of this action.
            this.service.startService(new Intent(this.service, BaiduService.class).setAction("action_init_alarm"));
            new UpdateChecker(this.service, false, null).checkUpdate();
            // An empty install date marks the first run. The log file is deleted, then the install
            // date and installed versionName are stored, falling back to "1.0" if the package
            // lookup fails. Finally "1010001" is recorded.
            if (TextUtils.isEmpty(this.service.preferences.getSoftwareInstallDate())) {
                Logger.deleteLogFile();
                this.service.preferences.setSoftwareInstallDate(CommonUtils.getCurrentTimestamp());
                String version = "1.0";
                try {
                    version = this.service.getPackageManager().getPackageInfo(this.service.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e2) {
                    e2.printStackTrace();
                }
                this.service.preferences.setAppInsVersion(version);
                this.service.refreshSwitchA();
                BehaviorDatabase.getInstance(this.service).sendState("1010001", 1);
            }
            // Set on every run of this action, not only on the first one.
            this.service.preferences.setInitAllWhenInstallSelf(true);
        } else if (msg.equals("com.baidu.replace_app")) {
            // getExtras() is dereferenced directly, so the package actions need an intent with
            // extras; an empty package name is skipped.
            String packageName = this.intent.getExtras().getString("packageName");
            if (!TextUtils.isEmpty(packageName) && this.service.appChangeHandler != null) {
                this.service.appChangeHandler.handlePackageReplaced(packageName);
            }
        } else if (msg.equals("com.baidu.add_new_app")) {
            String packageName = this.intent.getExtras().getString("packageName");
            if (!TextUtils.isEmpty(packageName)) {
                if (this.service.appChangeHandler != null) {
                    this.service.appChangeHandler.handlePackageAdded(packageName, BaiduService.handler);
                }
                // isFaleRepaceInstall acts as a one-shot flag: "1014004" is recorded on the next
                // app add after it is set, and clearing it stops later adds from recording again.
                if (this.service.preferences.isFaleRepaceInstall()) {
                    BehaviorDatabase.getInstance(this.service).sendRecordNumber("1014004");
                    this.service.preferences.setFaleRepaceInstall(false);
                }
            }
        } else if (msg.equals("com.baidu.delete_app")) {
            String packageName = this.intent.getExtras().getString("packageName");
            if (!TextUtils.isEmpty(packageName)) {
                // A removed package is marked in ScanManager and dropped from the download and
                // trusted lists; only then do promptSdcard and the change handler see it.
                ScanManager.getInstance(this.service).setAppRemoved(packageName);
                CommonUtils.removeDownloading(packageName);
                ScanManager.getInstance(this.service).removeTrusted(packageName);
                ScanManager.getInstance(this.service).promptSdcard(packageName, this.service.mainHandler);
                if (this.service.appChangeHandler != null) {
                    this.service.appChangeHandler.handlePackageRemoved(packageName, BaiduService.handler);
                }
            }
        } else if (msg.equals("init_fakeware_db")) {
            ScanLauncher.runInitialCheck(this.service);
        } else if (msg.equals("check_init_installed_app_db")) {
            // scanUserApps repeats this prepared check and also returns while another user-app
            // pass is running.
            if (!this.service.preferences.isInstalledAppDbPrepared() && this.service.appInstallScanner != null) {
                this.service.appInstallScanner.scanUserApps();
            }
        } else if (msg.equals("init_system_app_db")) {
            if (this.service.appInstallScanner != null) {
                this.service.appInstallScanner.scanSystemApps();
                Logger.debug("init system DB finish");
            }
        } else if (msg.equals("action_replace_self")) {
            // Runs after the app has replaced itself. It marks the replacement and refreshes
            // signatures, then restores the URL filter if it is enabled and exist_app is unset. It
            // reschedules alarms and then rebuilds scan and lookup data.
            this.service.preferences.setReplaceSelfApp(true);
            if (!this.service.preferences.isShowMainRightFloat()) {
                this.service.preferences.resetShowPw(false);
            }
            AcsUtil.checkSigVersion(this.service);
            SignatureFiles.upgradeAfterReplace(this.service,false);
            if (this.service.preferences.isUrlFilteIsOpen() && !this.service.preferences.isExistApp()) {
                this.service.startService(new Intent(this.service, BaiduService.class).setAction("com.baidu.open.url.filter"));
            }
            this.service.scheduleAllAlarms();
            // If any of the four database-ready flags is unset, the service is asked to run
            // check_init_installed_app_db.
            if (!this.service.preferences.isInstalledAppDbPrepared() || !this.service.preferences.isInstalledAppMd5Ready() || !this.service.preferences.isSystemAppDbPrepared() || !this.service.preferences.isFakewareDbPrepared()) {
                this.service.startService(new Intent(this.service, BaiduService.class).setAction("check_init_installed_app_db"));
            }
            ScanManager.getInstance(this.service).resetStatus();
            new CloudScanEngine(this.service, null).initFakeware();
            this.service.preferences.setSoftwareUpgradeDate(CommonUtils.getCurrentTimestamp());
            this.service.refreshSwitchB();
            BaiduService.access$1900(this.service);
            PhoneNumberLocDB locDb = PhoneNumberLocDB.getInstance(this.service);
            locDb.upgradeDb(locDb.progressCode, locDb.progressTotal);
            this.service.preferences.setUserShowNewversionDialog(true);
        } else if (!msg.equals("action_reactivate_traffic_config")) {
            if (msg.equals("action_net_connection_changed")) {
                BaiduService.access$2000(this.service);
            } else if (!msg.equals("action_handle_day_alarm_traffic") && !msg.equals("action_handle_shut_down")) {
                if (msg.equals("action_handle_start_up")) {
                    this.service.scheduleAllAlarms();
                } else if (msg.equals("action_init_ad_db")) {
                    new SignatureStore(this.service).initSignatures("", true);
                } else if (msg.equals("com.baidu.open.url.filter")) {
                    this.service.networkMonitor.startUrlFilter();
                } else if (msg.equals("com.baidu.close.url.filter")) {
                    this.service.networkMonitor.stopUrlFilter();
                } else if (msg.equals("action_handle_time_changed")) {
                    // A clock change records "1010001" again and re-initialises the behavior
                    // database's time gates.
                    BehaviorDatabase.getInstance(this.service).sendState("1010001", 1);
                    BehaviorDatabase.getInstance(this.service).initTimeGates();
                } else if (msg.equals("action_init_alarm")) {
                    this.service.initAlarmsOnInstall();
                } else if (msg.equals("action_init_sms_engine")) {
                    SignatureFiles.copySignatures(this.service, false);
                } else if (msg.equals("update_local_scan_library")) {
                    BaiduService service1 = this.service;
                    boolean ready = false;
                    // A library check that returns 2 while AcsUtil.updateRunning is set counts as
                    // a fresh library: the running flag and the need-scan marks are cleared, and a
                    // full scan becomes due.
                    if (AcsUtil.checkUpdateLibrary(service1, null, false) == 2 && AcsUtil.updateRunning) {
                        AcsUtil.updateRunning = false;
                        new AppInfoStore(service1).clearNeedScan();
                        ready = true;
                    }
                    CloudScanEngine engine = new CloudScanEngine(service1, null);
                    // updateFakewareDb always runs, but its result decides only when the library
                    // step left ready false. So a check of 2 while running scans regardless, and
                    // any other check with an update returning false queues no scan.
                    if (!ready) {
                        ready = engine.updateFakewareDb();
                    } else {
                        engine.updateFakewareDb();
                    }
                    if (ready) {
                        service1.startService(new Intent(service1, BaiduService.class).setAction("action_scan_all_app"));
                    }
                    // ScanManager is resumed whether or not a full scan was queued.
                    ScanManager.getInstance(this.service).resume();
                } else if (msg.equals("init_local_scan_library")) {
                    BaiduService service1 = this.service;
                    // Runs until isInitScanLib reports true: it extracts the init file, checks the
                    // library in its initial mode and schedules the periodic library update.
                    if (!new AppPrefs(service1).isInitScanLib()) {
                        AcsUtil.extractInitFile(service1);
                        AcsUtil.checkUpdateLibrary(service1, null, true);
                        AlarmScheduler.scheduleLocalLibraryUpdate(service1, false);
                    }
                } else if (msg.equals("action_upgrade_phone_loc_db")) {
                    this.service.phoneLocUpgrader.upgrade();
                    // Each upgrade branch reschedules its own alarm after the work, so the next
                    // run is booked after every attempt that returns normally.
                    AlarmScheduler.scheduleLocDbUpgrade(this.service, false);
                } else if (msg.equals("action_upgrade_addetector_signature")) {
                    new AdDataManager(this.service).checkUpdate();
                    AlarmScheduler.scheduleSignatureUpgrade(this.service, false);
                } else if (msg.equals("action_put_loc_info_to_db")) {
                    PhoneNumberLocDB.initPhoneNumDb(this.service);
                } else if (msg.equals("action_upload_installed_apk_report")) {
                    // Of the four extras, md5, file path and package name go to uploadReport,
                    // while appname only fills the notification text.
                    String appPackageName = this.intent.getExtras().getString("appPackageName");
                    String md5 = this.intent.getExtras().getString("md5");
                    String filePath = this.intent.getExtras().getString("filePath");
                    String appname = this.intent.getExtras().getString("appname");
                    // The uploading notification is shown first, and DelayedNotifyTask then
                    // cancels notification 10003 after about five seconds.
                    NotificationHelper.showStatusNotify(this.service,this.service.getString(R.string.uploading, appname));
                    new Thread(new DelayedNotifyTask(this)).run();
                    boolean result = new CloudScanEngine(this.service, null).uploadReport(md5, filePath, appPackageName);
                    // Toast needs a Looper on the calling thread, and this worker thread has none
                    // until Looper.prepare.
                    Looper.prepare();
                    CommonUtils.showToastById(this.service, result ? R.string.app_report_suc : R.string.app_report_fail);
                    Looper.loop();
                } else if (msg.equals("action_5_days_uncheck_risk")) {
                    Logger.debug("Mark BS 535 set 5 day uncheck true");
                    this.service.preferences.setFiveDayUncheck(true);
                } else if (msg.equals("action_timing_scan_all_app")) {
                    // The timed alarm scans only when auto-scan is enabled, while
                    // action_scan_all_app below scans regardless and passes false instead of true.
                    if (this.service.preferences.isAutoScan()) {
                        ScanLauncher.startTimingScan(this.service, true);
                    }
                } else if (msg.equals("action_scan_all_app")) {
                    ScanLauncher.startTimingScan(this.service, false);
                } else if (msg.equals("action_day_check_update_new_version")) {
                    new UpdateChecker(this.service, false, null).checkUpdate();
                    AlarmScheduler.scheduleDailyVersionCheck(this.service, false);
                } else if (msg.equals("action_init_traffic_db")) {
                    new TrafficDao(this.service).insertInstalledApps();
                    // The finish flag is stored after the installed apps are inserted and before
                    // TrafficService is started.
                    this.service.preferences.setInitAppTrafficDbFinish(true);
                    this.service.startService(new Intent(this.service, TrafficService.class));
                } else if (msg.equals("com.baidu.upload_daily_behavior")) {
                    this.service.uploadDailyBehavior();
                } else if ("com.baidu.record_sms_info".equals(msg)) {
                    BaiduService.access$600(this.service, 1);
                } else if ("com.baidu.record_sms_check_info".equals(msg)) {
                    BaiduService.access$800(this.service, 3);
                } else if (msg.equals("com.baidu.check_unfinished_net_transaction")) {
                    this.service.resumeUnfinishedTransactions();
                } else if (!msg.equals("com.baidu.restore_main_task")) {
                    if (msg.equals("com.baidu.upload_installation")) {
                        this.service.refreshSwitchA();
                    } else if (msg.equals("com.baidu.upload_upgrade")) {
                        this.service.refreshSwitchB();
                    } else if (msg.equals("com.baidu.update_backup_time_and_count")) {
                        // The backup summary sync runs on this thread, and a -1 listing status is
                        // reported through BaiduService.handler.
                        BackupSyncTask.syncBackupState(this.service, BaiduService.handler);
                    } else if (msg.equals("com.baidu.upload_daily_phone_tag")) {
                        this.service.uploadDailyPhoneTag();
                    } else if (msg.equals("init_fakeware_db")) {
                        ScanLauncher.runInitialCheck(this.service);
                    } else if (msg.equals("com.baidu.check_sdcard")) {
                        ScanManager.getInstance(this.service).refreshState();
                    } else if (msg.equals("action.delete.harss.phone.notification")) {
                        // The unread count is decreased by one and clamped to 0..99, so 0 stays 0
                        // rather than becoming -1, and 150 becomes 99.
                        int hassIntecepted = this.service.preferences.getUnreadPhoneInteceptedCount() - 1;
                        if (hassIntecepted > 99) {
                            hassIntecepted = 99;
                        }
                        if (hassIntecepted < 0) {
                            hassIntecepted = 0;
                        }
                        this.service.preferences.setUnreadPhoneIntecepedCount(hassIntecepted);
                        NotificationHelper.startAdjust(this.service);
                    } else if (msg.equals("action.delete.defaud.msg.notification")) {
                        // The SMS counter gets the same decrement and 0..99 clamp before the
                        // notification is adjusted.
                        int smsIntecepted = this.service.preferences.getUnreadSmsInteceptedCount() - 1;
                        if (smsIntecepted > 99) {
                            smsIntecepted = 99;
                        }
                        if (smsIntecepted < 0) {
                            smsIntecepted = 0;
                        }
                        this.service.preferences.setUnreadSmsIntecepedCount(smsIntecepted);
                        NotificationHelper.startAdjust(this.service);
                    } else if (msg.equals("action_statis_user_dir")) {
                        // Counts images, audio and videos, and records them in that order as
                        // states "1015004", "1015005" and "1015006".
                        int imageCount = CommonUtils.countImages(this.service);
                        int audioCount = CommonUtils.countAudio(this.service);
                        int videoCount = CommonUtils.countVideos(this.service);
                        BehaviorDatabase.getInstance(this.service).sendState("1015004", imageCount);
                        BehaviorDatabase.getInstance(this.service).sendState("1015005", audioCount);
                        BehaviorDatabase.getInstance(this.service).sendState("1015006", videoCount);
                    } else if (msg.equals("action_ad_block_upgrade")) {
                        // Refreshes the ad-block state, then books the next ad-block upgrade
                        // alarm.
                        AdBlockManager.getInstance(this.service).refreshAdStates();
                        AlarmScheduler.scheduleAdBlockUpgrade(this.service, false);
                    }
                }
            }
        }
    }
}
