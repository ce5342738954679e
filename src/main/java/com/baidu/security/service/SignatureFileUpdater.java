/*
 * Copies the SMS signature files sig1.dat and sig2.dat into the app files directory from bundled
 * assets or from the sig_update_temp folder. A single static ReentrantLock guards the work, and a
 * preference flag records success so later calls return at once. The upgrade methods release the
 * SMS filter, delete one or both installed files, clear the flag and reinstall. deleteUpdateTemp
 * removes staged files, and reportSigVersion hands the stored version to the SMS engine.
 */
package com.baidu.security.service;

import android.content.Context;
import android.content.res.AssetManager;

import com.baidu.security.SMSFilter;
import com.baidu.security.cloud.SmsPhoneEngine;
import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

public class SignatureFileUpdater {
    /**
     * Taken by installSignatures and both upgrade methods, but not by deleteUpdateTemp or
     * reportSigVersion.
     */
    private static ReentrantLock lock = new ReentrantLock();

    /**
     * updated chooses the source: true reads staged files from sig_update_temp, false reads
     * bundled assets. The result is true only when no copy failed.
     */
    public static boolean installSignatures(Context context, boolean updated) {
        boolean result = true;
        lock.lock();
        AppPreferences prefs = new AppPreferences(context);
        if (prefs.isInitSmsSigFinish()) {
            // The early-return path unlocks here, because the finally below covers only the else
            // branch.
            lock.unlock();
            result = true;
        } else {
            try {
                AssetManager am = context.getAssets();
                File updateTemp = new File(context.getFilesDir(), "sig_update_temp");
                File file1 = new File(context.getFilesDir(), "sig1.dat");
                // a missing update file for sig1 still counts as copied
                boolean sig1Copied = true;
                InputStream forSig1 = null;
                FileOutputStream out = null;
                try {
                    if (updated) {
                        File f = new File(updateTemp, "sig1.dat");
                        if (f.exists()) {
                            forSig1 = new FileInputStream(f);
                        } else {
                            forSig1 = null;
                        }
                    } else {
                        forSig1 = am.open("sig1.dat");
                    }
                    // The destination is truncated and filled in 1024-byte chunks until read
                    // returns -1.
                    if (forSig1 != null) {
                        out = new FileOutputStream(file1);
                        byte[] buf = new byte[1024];
                        while (true) {
                            int len = forSig1.read(buf);
                            if (len == -1) {
                                break;
                            }
                            out.write(buf, 0, len);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A sig1 failure does not stop the sig2 copy; it only makes the final result
                    // false.
                    sig1Copied = false;
                } finally {
                    if (forSig1 != null) {
                        try {
                            forSig1.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                File forSig2 = new File(context.getFilesDir(), "sig2.dat");
                InputStream forSig22 = null;
                out = null;
                try {
                    if (updated) {
                        File f = new File(updateTemp, "sig2.dat");
                        if (f.exists()) {
                            forSig22 = new FileInputStream(f);
                        } else {
                            forSig22 = null;
                        }
                    } else {
                        forSig22 = am.open("sig2.dat");
                    }
                    if (forSig22 != null) {
                        out = new FileOutputStream(forSig2);
                        byte[] buf = new byte[1024];
                        while (true) {
                            int len = forSig22.read(buf);
                            if (len == -1) {
                                break;
                            }
                            out.write(buf, 0, len);
                        }
                        // Example: sig1 fails and sig2 copies fine, so the result is false; both
                        // succeed or are absent, so it is true.
                        result = sig1Copied;
                    } else {
                        // without a sig2 source the outcome of sig1 decides
                        result = sig1Copied;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A sig2 failure gives false whatever happened with sig1.
                    result = false;
                } finally {
                    if (forSig22 != null) {
                        try {
                            forSig22.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // The flag is set only on success, so a failed install is tried again on the next
                // call.
                if (result) {
                    prefs.setInitSmsSigFinish(true);
                }
            } catch (NullPointerException e) {
                // The finally below still releases the lock on this return.
                return false;
            } finally {
                lock.unlock();
            }
        }
        return result;
    }

    /**
     * Needs sig1.dat installed: if it is missing or cannot be deleted, the method returns false
     * without reinstalling. A missing sig2.dat is tolerated.
     */
    public static boolean upgradeWhenReplaced(Context context, boolean updated) {
        boolean flag = true;
        lock.lock();
        DebugLog.debug("upgradeWhenReplaced start");
        SMSFilter.getInstance().release();
        AppPreferences prefs = new AppPreferences(context);
        File file1 = new File(context.getFilesDir(), "sig1.dat");
        File file2 = new File(context.getFilesDir(), "sig2.dat");
        if (file1.exists()) {
            flag = file1.delete();
        } else {
            flag = false;
        }

        if (flag) {
            if (file2.exists()) {
                flag = file2.delete();
            } else {
                flag = true;
            }
        }
        if (flag) {
            prefs.setInitSmsSigFinish(false);
            DebugLog.debug("upgradeWhenReplaced delete sucess.");
            // The lock is released before installSignatures, which acquires it again for the copy.
            lock.unlock();
            flag = installSignatures(context, updated);
        } else {
            lock.unlock();
            flag = false;
        }
        return flag;
    }

    /**
     * flag true deletes sig1.dat, false deletes sig2.dat. The reinstall always reads from the
     * staging folder and copies whichever staged files exist.
     */
    public static boolean upgradeWhenSingleReplaced(Context context, boolean flag) {
        boolean deleteResult = false;
        lock.lock();
        DebugLog.debug("upgradeWhenReplaced start");
        SMSFilter.getInstance().release();

        AppPreferences prefs = new AppPreferences(context);
        File file1 = new File(context.getFilesDir(), "sig1.dat");
        File file2 = new File(context.getFilesDir(), "sig2.dat");
        if (flag) {
            deleteResult = file1.exists() && file1.delete();
        } else {
            deleteResult = file2.exists() && file2.delete();
        }
        if (deleteResult) {
            prefs.setInitSmsSigFinish(false);
            DebugLog.debug("upgradeWhenReplaced delete sucess.");
            lock.unlock();
            deleteResult = installSignatures(context, true);
        } else {
            lock.unlock();
        }
        return deleteResult;
    }

    /**
     * Delete results are ignored, and the sig_update_temp folder itself is kept.
     */
    public static void deleteUpdateTemp(Context context) {
        File updateTemp = new File(context.getFilesDir(), "sig_update_temp");
        File sig1temp = new File(updateTemp, "sig1.dat");
        File sig2temp = new File(updateTemp, "sig2.dat");
        sig1temp.delete();
        sig2temp.delete();
    }

    /**
     * Passes the version stored in preferences to the engine's SMS filter update, without taking
     * the lock.
     */
    public static void reportSigVersion(Context context) {
        SmsPhoneEngine engine = new SmsPhoneEngine(context, null);
        AppPreferences prefs = new AppPreferences(context);
        DebugLog.debug("Daniel siglib bd sfengine sig version : " + prefs.getSmsSigVersion());
        engine.updateSmsFilterLib(prefs.getSmsSigVersion());
    }
}
