/*
 * Wraps a native spam-filter library in a lazily created singleton, and the library is loaded when
 * the class initializes. initSignatures loads sig1.dat and sig2.dat from the app's files directory
 * into native slots 1 and 2, and release unloads both. A loaded flag, guarded by the instance
 * lock, keeps repeated init or release calls from redoing the native work.
 */
package com.baidu.security;

import android.content.Context;

import com.baidu.security.prefs.AppPrefs;

import java.io.File;

public class SMSFilter
{
  private static SMSFilter instance;
  private boolean loaded = false;

  static
  {
    // This runs once, at class initialization; if the library cannot be found,
    // UnsatisfiedLinkError is thrown then.
    System.loadLibrary("SMSFilter");
  }

  private SMSFilter()
  {
  }

  /**
   * The method is synchronized on the class, so concurrent first calls still create a single
   * instance.
   */
  public static synchronized SMSFilter getInstance()
  {
    if (instance == null)
      instance = new SMSFilter();
    return instance;
  }

  public native String isSpam(String paramString1, String paramString2, String paramString3);

  public native int loadSig(int paramInt, String paramString);

  public native String regNum(String paramString);

  public final synchronized boolean initSignatures(Context paramContext)
  {
    boolean bool;
    // Nothing is loaded until AppPrefs reports that signature setup has finished; before that the
    // method returns false every time.
    if (!new AppPrefs(paramContext).isInitSmsSigFinish())
    {
      bool = false;
    }
    else
    {
      if (!this.loaded)
      {
        File localFile1 = new File(paramContext.getFilesDir(), "sig1.dat");
        File localFile2 = new File(paramContext.getFilesDir(), "sig2.dat");
        // Both loads must return 0. The && skips slot 2 when slot 1 fails, and if slot 1 loads but
        // slot 2 fails, loaded stays false, so a later call loads both slots again.
        if ((loadSig(1, localFile1.getAbsolutePath()) == 0) && (loadSig(2, localFile2.getAbsolutePath()) == 0))
          this.loaded = true;
      }
      bool = this.loaded;
    }
    return bool;
  }

  public native int unloadSig(int paramInt);

  public final synchronized void release()
  {
    // Unloading happens only after a fully successful init, so calling release first, or calling
    // it twice, does nothing.
    if (this.loaded)
    {
      unloadSig(1);
      unloadSig(2);
      this.loaded = false;
    }
  }
}
