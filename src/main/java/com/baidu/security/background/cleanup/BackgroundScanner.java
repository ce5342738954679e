/*
 * Fronts the scan, process-clean, junk-search and auto-launch helpers for background work, each
 * obtained through its getInstance with the same Context. A scan is started with startScan, which
 * keeps the task id that cancel later hands back to ScanManager. The four package-name getters
 * read the scanner's active entries and differ only in the category code they pass. The speedup,
 * junk and cleanup methods each run helper calls synchronously and return a count, and each stop
 * method forwards to that helper's cancel or stop.
 */
package com.baidu.security.background.cleanup;

import android.content.Context;

import com.baidu.security.scan.ScanItem;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.ScanObserver;
import com.baidu.security.speedup.model.ResultLists;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;
import com.baidu.security.speedup.work.FileSearcher;
import com.baidu.security.speedup.work.ProcessCleanHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BackgroundScanner
{
  private boolean cancelled = false;
  
  private Context context;
  private ProcessCleanHelper cleanManager;
  private FileSearcher speedupWork;
  private ScanManager scanner;
  /**
   * Id returned by the last startScan; it stays 0 until then, so cancel before any scan passes 0.
   */
  private int taskId;
  
  public BackgroundScanner(Context paramContext)
  {
    this.context = paramContext;
    this.scanner = ScanManager.getInstance(paramContext);
    this.speedupWork = FileSearcher.getInstance(paramContext);
    this.cleanManager = ProcessCleanHelper.getInstance(paramContext);
  }
  
  public final void cancel()
  {
    this.cancelled = true;
    this.scanner.cancelScan(this.taskId);
  }
  
  public final void startScan(ScanObserver paramScanObserver)
  {
    // Only the observer varies between calls; each call replaces taskId, so cancel reaches only
    // the newest scan.
    this.taskId = this.scanner.startScan(0, paramScanObserver, 4, 200, null);
  }
  
  public final List getMaliciousPackageNames()
  {
    Object files = new ArrayList();
    // Builds one package name per ScanItem found with category code 8; a null result from the
    // scanner yields an empty list, never null.
    List paths = this.scanner.findActiveEntries(new Integer[] { Integer.valueOf(8) }, true, false, true);
    if (paths != null)
    {
		Iterator iterator = paths.iterator();
		while (iterator.hasNext()) {
			ScanItem item = (ScanItem)iterator.next();
			((List)files).add(item.appInfo.packageName);
		}
	}
    return (List)files;
  }
  
  public final List getPrivacyPackageNames()
  {
    Object files = new ArrayList();
    List paths = this.scanner.findActiveEntries(new Integer[] { Integer.valueOf(128) }, true, false, true);
    if (paths != null)
    {
  		Iterator iterator = paths.iterator();
  		while (iterator.hasNext()) {
  			ScanItem item = (ScanItem)iterator.next();
  			((List)files).add(item.appInfo.packageName);
  		}
    }
    return (List)files;
  }
  
  public final List getAdwarePackageNames()
  {
    Object files = new ArrayList();
    List paths = this.scanner.findActiveEntries(new Integer[] { Integer.valueOf(16) }, true, false, true);
    if (paths != null)
    {
  		Iterator iterator = paths.iterator();
  		while (iterator.hasNext()) {
  			ScanItem item = (ScanItem)iterator.next();
  			((List)files).add(item.appInfo.packageName);
  		}
    }
    return (List)files;
  }
  
  public final List getRiskPackageNames()
  {
    Object files = new ArrayList();
    List paths = this.scanner.findActiveEntries(new Integer[] { Integer.valueOf(4) }, true, false, true);
    if (paths != null)
    {
  		Iterator iterator = paths.iterator();
  		while (iterator.hasNext()) {
  			ScanItem item = (ScanItem)iterator.next();
  			((List)files).add(item.appInfo.packageName);
  		}
    }
    return (List)files;
  }
  
  public final int startSpeedup()
  {
    // Fetches the helper anew before scanning; the result is the helper's selected count after
    // scanProcesses(true) returns.
    this.cleanManager = ProcessCleanHelper.getInstance(this.context);
    this.cleanManager.scanProcesses(true);
    return this.cleanManager.countSelected();
  }
  
  public final void stopSpeedup()
  {
    if (this.cleanManager != null) {
      this.cleanManager.cancel();
    }
  }
  
  public final int getJunkSize()
  {
    ResultLists list = null;
    try
    {
      list = this.speedupWork.search();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // The count comes from the searcher's image and misc counters, not from the returned lists; a
    // thrown exception or a null result gives 0.
    return (list == null) ? 0 : this.speedupWork.getImageCount() + this.speedupWork.getMiscCount();
  }
  
  public final void stopJunkClean()
  {
    if (this.speedupWork != null) {
      this.speedupWork.stop();
    }
  }
  
  public final int runCleanup()
  {
    // Resets the auto-launch helper and then returns its countAutoLaunch(true) result, so each
    // call counts from the reset state.
    AutoLaunchAppHelper.getInstance(this.context).reset();
    return AutoLaunchAppHelper.getInstance(this.context).countAutoLaunch(true);
  }
  
  public final void resetCancel()
  {
    this.cancelled = false;
  }
}
