/*
 * Removes a list of packages either through the normal uninstall path or as root with a shell "pm
 * uninstall". The root path also deletes APK files that live under /system, after remounting that
 * partition read-write. The block device for /system is parsed from "mount" output the first time
 * a remount is needed and cached per instance. Whether a remount already happened is a static flag
 * shared by all instances and is not cleared anywhere here. Both uninstall loops check
 * stopRequested before each package, so requestStop takes effect between packages.
 */
package com.baidu.security.background.cleanup;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.privacy.ShellExecutor;
import com.baidu.security.speedup.work.FileSearcher;
import com.baidu.security.speedup.work.ProcessCleaner;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

public class VirusUninstaller {
    private Context context;
    private AppPreferences virusScanner;
    private ProcessCleaner speedupCleaner;
    private FileSearcher speedupManager;
    private boolean stopRequested = false;
    /**
     * Cached device string from findSystemMountDevice; it stays null until the first
     * remountSystemRw on this instance.
     */
    private String systemMountPoint = null;
    private int failureCount = 0;
    private int successCount = 0;
    /**
     * Static, so one remount serves every instance for the life of the process.
     */
    private static volatile boolean rootRemounted = false;
    
    public VirusUninstaller(Context context) {
        this.context = context;
        virusScanner = new AppPreferences(this.context);
        speedupCleaner = ProcessCleaner.getInstance(this.context);
        speedupManager = FileSearcher.getInstance(this.context);
    }
    
    public void releaseResources() {
        ProcessCleaner.reset();
        FileSearcher.reset();
    }

    public void uninstallVirusApps(List<String> virusApps) {
        // The flag is cleared at the start so that a requestStop from an earlier run does not
        // cancel this one.
        stopRequested = false;
        for (int i = 0; i < virusApps.size() && !stopRequested; i++) {
            // A null element in the list throws here, which ends the whole loop.
            String pkgName = virusApps.get(i).toString();
            DebugLog.debug("Robin clear virus app pkgName : " + pkgName);
            CommonMethods.uninstallApp(context, pkgName);
        }
    }
    
    public void uninstallVirusAppsAsRoot(List<String> virusApps, Context context) {
        stopRequested = false;
        for (int i = 0; i < virusApps.size() && !stopRequested; i++) {
            String pkgName = virusApps.get(i).toString();
            DebugLog.debug("Robin clear virus by root app pkgName : " + pkgName);
            // The shell result is not checked; the lookup below decides whether anything is left
            // to delete.
            ShellExecutor.execute("export LD_LIBRARY_PATH=/vendor/lib;system/lib;pm uninstall " + pkgName);
            try {
                // If the uninstall removed the package, getPackageInfo throws and the empty catch
                // skips the file step, so only packages that are still installed reach the APK
                // deletion.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                if (packageInfo != null && packageInfo.applicationInfo != null && isSystemApp(packageInfo.applicationInfo.sourceDir)) {
                    // The remount runs only once per process, because rootRemounted is set
                    // afterwards and never reset.
                    if (!rootRemounted) {
                        remountSystemRw();
                    }
                    ShellExecutor.execute("rm " + packageInfo.applicationInfo.sourceDir);
                }
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Plain prefix test: "/system/app/x.apk" gives true and "/data/app/x.apk" gives false; a null
     * path throws, and the caller's catch absorbs it.
     */
    private boolean isSystemApp(String apk) {
        return apk.startsWith("/system/");
    }
    
    /**
     * The local systemMountPoint shadows the field and starts at "mtdblock3", which is returned if
     * no line matches or the command fails. waitFor runs before the read, so the output is parsed
     * after the process exits. Any "/dev" line that mentions /system updates the fallback to its
     * first token. The first "/dev/block/" line wins and stops the loop; for "/dev/block/mmcblk0p9
     * /system ext4 ro" the result is "/dev/block/mmcblk0p9".
     */
    public String findSystemMountDevice() {
        String device = null, systemMountPoint = "mtdblock3";
        Process process = null;
        DataInputStream stdoutInput = null;
        try {
            process = Runtime.getRuntime().exec("mount");
            stdoutInput = new DataInputStream(process.getInputStream());
            process.waitFor();
            String line;
            while ((line = stdoutInput.readLine()) != null) {
                if (line.startsWith("/dev") && line.contains("/system")) {
                    int end = line.indexOf(' ');
                    if (end != -1) {
                        systemMountPoint = line.substring(0, end);
                    }
                }
                if (line.startsWith("/dev/block/") && line.contains("/system")) {
                    int end = line.indexOf(' ');
                    if (end != -1) {
                        device = line.substring(0, end);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stream is closed and the process destroyed whether or not parsing threw.
        if (stdoutInput != null) {
            try {
                stdoutInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (process != null) {
            process.destroy();
        }
        if (device != null) {
            systemMountPoint = device;
        }
        return systemMountPoint;
    }

    public void remountSystemRw() {
        if (systemMountPoint == null) {
            systemMountPoint = findSystemMountDevice();
        }
        // The device is looked up at most once per instance, and the trailing newline ends the
        // command line for the shell.
        String cmd = "mount -o remount,rw " + systemMountPoint + " /system\n";
        ShellExecutor.execute(cmd);
        rootRemounted = true;
    }
    
    public void requestStop() {
        stopRequested = true;
    }
    
    public void restartCleaner() {
        // Scans with false first so that cleanSelected acts on a fresh selection.
        speedupCleaner.scanProcesses(false);
        speedupCleaner.cleanSelected();
    }
    
    public void stopCleaner() {
        speedupCleaner.cancel();
    }
}
