/*
 * Loads the native local scan library as a priority-5 scan task, and only acts while the scanner's
 * maxThreads is 2. It may first ask BaiduService to prepare the installed-app database. When the
 * init-lib setting is on, it creates and configures an AcsNative instance, then raises maxThreads
 * to 4, which ReleaseLibTask later sets back to 2. Unless initialization throws, it then moves the
 * head of pendingTasks into taskQueue and drops the rest.
 */
package com.baidu.security.scan;

import android.content.Intent;

import com.baidu.acs.AcsMode;
import com.baidu.acs.AcsNative;
import com.baidu.acs.AcsUtil;
import com.baidu.security.cloud.filter.CloudScanEngine;
import com.baidu.security.common.Logger;
import com.baidu.security.service.BaiduService;

import java.io.File;

final class InitLibTask extends ScanTask {

    final ScanManager scanner;

    public InitLibTask(ScanManager manager) {
        super(manager);
        this.scanner = manager;
        this.priority = 5;
        Logger.debugWithTag("SCAN", "start task init " + this.sequence);
    }

    @Override
    public final void execute() {
        initLib:
        {
            // A value of 2 means no library is loaded, so after a successful init a second
            // InitLibTask does nothing here.
            if (this.scanner.maxThreads == 2) {
                // The database service is started only when the database is unprepared and no
                // cloud update is running, and library init still goes on in that case.
                if (!this.scanner.settings.isInstalledAppDbPrepared() && !CloudScanEngine.updating) {
                    this.scanner.context.startService(
                            new Intent(this.scanner.context, BaiduService.class).setAction(
                                    "check_init_installed_app_db"));
                } else if (CloudScanEngine.updating) {
                    // skip library init while updating, but still move pending tasks below
                    break initLib;
                }

                // If this setting is off, maxThreads stays at 2 and the library is not loaded.
                if (this.scanner.settings.isInitScanLib()) {
                    // Leftover acs-temp-dex files are removed from the cache directory before
                    // init, and listFiles returns null if the directory cannot be listed.
                    File[] tmpFiles = this.scanner.context.getCacheDir().listFiles();
                    if (tmpFiles != null) {
                        for (File tmpFile : tmpFiles) {
                            if (tmpFile.getName().contains("acs-temp-dex")) {
                                tmpFile.delete();
                            }
                        }
                    }

                    // An existing instance is kept as it is, so init, mode and database loading
                    // run only once per instance.
                    if (this.scanner.acsNative == null) {
                        this.scanner.acsNative = new AcsNative();
                        try {
                        if (this.scanner.acsNative.acsInit(this.scanner.context.getCacheDir()
                                .getAbsolutePath()) < 0) {
                            throw new RuntimeException("init lib failed num1");
                        }
                        if (this.scanner.acsNative.acsSetMode(AcsMode.modeQuick) < 0) {
                            throw new RuntimeException("init lib failed num2");
                        }
                        boolean ret = false;
                        // The primary library path is tried first and the backup path second. Only
                        // if both return negative is the init file restored and the primary path
                        // tried once more, and a third failure throws.
                        if (this.scanner.acsNative.acsUpdateDatabase(this.scanner.settings
                                .getLocalLibPath()) < 0
                                && this.scanner.acsNative.acsUpdateDatabase(this.scanner.settings
                                        .getLocalLibPathBackup()) < 0) {
                            AcsUtil.backupInitFile(this.scanner.context);
                            ret = true;
                        }
                        if (ret) {
                            if (this.scanner.acsNative.acsUpdateDatabase(
                                    this.scanner.settings.getLocalLibPath()) < 0) {
                                throw new RuntimeException("init lib failed num3 " +
                                        this.scanner.settings.getLocalLibPath());
                            }
                        }
                        } catch (RuntimeException e) {
                            // The half-initialized instance is discarded so that the next run
                            // builds a new one instead of skipping init through the null check.
                            this.scanner.acsNative = null;
                            throw e;
                        }
                    }
                    Logger.debug("init local scan library success");
                    // Four marks the library as loaded, which lets ReleaseLibTask know it has
                    // something to release.
                    this.scanner.maxThreads = 4;
                }
            }
        }
        if (!this.scanner.pendingTasks.isEmpty()) {
            // poll takes only the head of pendingTasks, and clear then discards every other
            // waiting task.
            this.scanner.taskQueue.add(this.scanner.pendingTasks.poll());
            this.scanner.pendingTasks.clear();
        }
    }
}
