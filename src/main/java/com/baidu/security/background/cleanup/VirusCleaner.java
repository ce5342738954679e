/*
 * Removes flagged apps either through the normal uninstall flow or through root shell commands,
 * and drives the process cleaner. The root path runs pm uninstall for each package. If the package
 * is still installed from /system, it remounts /system read-write, using the block device found by
 * parsing mount output, and deletes the APK. The remount happens only the first time across all
 * instances. Both removal loops stop early once abort sets the aborted flag, which they check
 * before each package.
 */
package com.baidu.security.background.cleanup;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.privacy.RootCommandRunner;
import com.baidu.security.speedup.work.FileSearcher;
import com.baidu.security.speedup.work.ProcessCleanHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

public final class VirusCleaner
{
  /**
   * Static, so after any instance remounts /system, later instances and calls skip the remount.
   */
  private static volatile boolean systemMounted = false;
  private boolean aborted = false;
  /**
   * Found lazily on the first system-app removal and reused for later ones by this instance.
   */
  private String systemDevice = null;
  private int clearedCount = 0;
  private int failedCount = 0;

  private AppPrefs prefs;
  private ProcessCleanHelper cleanupManager;
  private Context context;
  private FileSearcher speedupHelper;

  public VirusCleaner(Context paramContext)
  {
    this.context = paramContext;
    this.prefs = new AppPrefs(paramContext);
    this.cleanupManager = ProcessCleanHelper.getInstance(this.context);
    this.speedupHelper = FileSearcher.getInstance(this.context);
  }

  public static void releaseResources()
  {
    // Resets both shared helpers that the constructor fetched; existing instances keep the
    // references they already hold in their fields.
    ProcessCleanHelper.reset();
    FileSearcher.reset();
  }

  // Reads the output of "mount" to find the block device holding /system.
  private static String findSystemBlockDevice()
  {
    // Returned when no /dev/block/ line for /system is found. A line starting with /dev that
    // mentions /system replaces it, so for the output line /dev/mtdblock3 /system yaffs2 ro the
    // result is /dev/mtdblock3.
    String fallbackDevice = "mtdblock3";
    DataInputStream localDataInputStream = null;
    Process localProcess = null;
    String blockDevice;
    try
    {
      localProcess = Runtime.getRuntime().exec("mount");
      localDataInputStream = new DataInputStream(localProcess.getInputStream());
      localProcess.waitFor();
      fallbackDevice = "mtdblock3";
      while (true)
      {
        String line = localDataInputStream.readLine();
        if (line != null)
        {
          if (line.startsWith("/dev") && line.contains("/system"))
          {
            int i = line.indexOf(' ');
            if (i != -1)
              fallbackDevice = line.substring(0, i);
          }
          // A /dev/block/ line wins immediately: /dev/block/mmcblk0p9 /system ext4 ro gives
          // /dev/block/mmcblk0p9, the text before the first space.
          if (!line.startsWith("/dev/block/") || !line.contains("/system"))
            continue;
          int i = line.indexOf(' ');
          if (i != -1)
          {
            blockDevice = line.substring(0, i);
            break;
          }
        }
        // Reached at the end of output or on a matching line without a space, which makes the
        // method return the fallback.
        blockDevice = null;
        break;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      blockDevice = null;
    }
    if (localDataInputStream != null)
    {
      try
      {
        localDataInputStream.close();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    if (localProcess != null)
      localProcess.destroy();
    return (blockDevice != null) ? blockDevice : fallbackDevice;
  }

  public final void clearVirusApps(List paramList)
  {
    // Clearing the flag first means an abort issued before this call has no effect on it.
    this.aborted = false;
    int i = 0;
    while ((i < paramList.size()) && (!this.aborted))
    {
      CharSequence localCharSequence = (String)paramList.get(i);
      String str = localCharSequence.toString();
      Logger.debug("Robin clear virus app pkgName : " + str);
      CommonUtils.uninstallApp(this.context, str);
      i += 1;
    }
  }

  public final void clearVirusAppsByRoot(List paramList, Context paramContext)
  {
    this.aborted = false;
    int i = 0;
    while ((i < paramList.size()) && (!this.aborted))
    {
      String packageName = ((String)paramList.get(i)).toString();
	  Logger.debug("Robin clear virus by root app pkgName : " + packageName);
      // The uninstall is attempted for every package; the lookup below then checks whether the
      // package is still installed.
      RootCommandRunner.runAsRoot("export LD_LIBRARY_PATH=/vendor/lib;system/lib;pm uninstall " + packageName);
      
      try
      {
	    // getPackageInfo throws for a package that is no longer installed, so the empty handler
	    // below also ends processing for packages that were uninstalled.
	    PackageInfo packageInfo = paramContext.getPackageManager().getPackageInfo(packageName, 0);
        if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.sourceDir.startsWith("/system/"))
        {
          if (!systemMounted)
          {
            if (this.systemDevice == null)
              this.systemDevice = findSystemBlockDevice();
            RootCommandRunner.runAsRoot("mount -o remount,rw " + this.systemDevice + " /system\n");
            systemMounted = true;
          }
          RootCommandRunner.runAsRoot("rm " + packageInfo.applicationInfo.sourceDir);
        }
      }
      catch (Exception localException)
      {
      }
      ++i;
    }
  }

  public final void abort()
  {
    this.aborted = true;
  }

  public final void startCleanup()
  {
    this.cleanupManager.scanProcesses(false);
    this.cleanupManager.cleanSelected();
  }

  public final void stopCleanup()
  {
    this.cleanupManager.cancel();
  }
}
