/*
 * Copies the bundled init.tgs asset into app storage and keeps the scan-library state in AppPrefs.
 * extractInitFile reads sig_version from the raw test_build properties, saves it as the local
 * library version, copies the asset and records its path. checkSigVersion re-runs that extraction
 * only when the packaged version is numerically larger than the stored one, then clears the
 * pending-scan records in AppInfoStore. checkUpdateLibrary resets the two public update flags and
 * maps the CloudScanEngine result to the upgrade preference. backupInitFile writes a second copy
 * named init_bk.tgs.
 */
package com.baidu.acs;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.baidu.security.R;
import com.baidu.security.cloud.filter.CloudScanEngine;
import com.baidu.security.common.Logger;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.prefs.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AcsUtil {
	/**
	 * Shared by extractInitFile and backupInitFile; it is set true after a complete copy, and
	 * extractInitFile returns it.
	 */
	private static boolean copySucceeded;
	public static boolean updateRunning= false;
	public static boolean updateRequested = false;
	
	/**
	 * 拷贝初始化文件init.tgs，并保存安装包内的病毒库版本号
	 */
	public static boolean extractInitFile(Context context) {
		InputStream in = null;
		FileOutputStream out = null;
		boolean result = false;
		
		try {
			AppPrefs appPrefs = new AppPrefs(context);
			
			 // The version is saved before the copy starts, so a failed copy still leaves the new
			 // version stored.
			 Properties properties = new Properties();  
		        try {
		        	in = context.getResources().openRawResource(R.raw.test_build);
						properties.load(in);
						appPrefs.setLocalLibVersion(properties.getProperty("sig_version"));
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					try {
						if(in != null){
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			AssetManager assetManager = context.getAssets();
			File initFile = new File(context.getFilesDir(), "init.tgs");
			
			try {
				in = assetManager.open("init.tgs");
				out = new FileOutputStream(initFile);
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				copySucceeded = true;
				appPrefs.setLocalLibPath(initFile.getAbsolutePath());
			} catch (IOException e) {
				copySucceeded = false;
				e.printStackTrace();
			} finally {
				try {
					if(in != null){
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if(out != null)out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Marks the library as initialised whether or not the copy succeeded.
			new AppPrefs(context).setInitScanLib(true);
			result = copySucceeded;
			
		} catch (NullPointerException e) {
			// On a NullPointerException the method still sets the init flag but returns false.
			new AppPrefs(context).setInitScanLib(true);
		}
		
		return result;
	}

	/**
	 * 更新云查杀库
	 */
	public static int checkUpdateLibrary(Context context, Handler scanHandler, boolean isShowDailog){
		Logger.debug("AcsUtil checkUpdateLibrary called");
		// Both update flags are cleared at the start of every update attempt.
		updateRunning = false;
		updateRequested = false;
		AppPrefs appPrefs = new AppPrefs(context);
		appPrefs.setUpgradeLocalLibrary(false);
		int res = new CloudScanEngine(context, scanHandler).updateEngine(isShowDailog);
		// Results 2 and 4 mark the local library for upgrade; any other code also clears the
		// already-updated flag.
		if(res == 2 || res == 4){
			appPrefs.setUpgradeLocalLibrary(true);
		}else{
			appPrefs.setUpgradeLocalLibrary(false);	
			appPrefs.setAlreadyUpdateLib(false);
		}
		return res;
	}

	
	/**
	 * 检测本地保存的病毒库  版本是否一致
	 */
	public static void checkSigVersion(Context context){
		AppPrefs appPrefs = new AppPrefs(context);
		Properties properties = new Properties();  
		 InputStream in = null;
		 String apkSig = null;
        try {
        	in = context.getResources().openRawResource(R.raw.test_build);
				properties.load(in);
				apkSig = properties.getProperty("sig_version");
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(in != null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			// Both values are parsed as decimal longs; a missing or non-numeric value throws and
			// is caught below, so nothing is extracted. Example: packaged 20 against stored 15
			// copies init.tgs again.
			if (Long.parseLong(apkSig) > Long.parseLong(appPrefs.getLocalLibVersion())) {
				appPrefs.setInitScanLib(false);
				extractInitFile(context);
				AppInfoStore appinfo = new AppInfoStore(context);
				appinfo.clearNeedScan();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 备份安装包内的初始化文件
	 */
	public static void backupInitFile(Context context) {
		
		InputStream in = null;
		FileOutputStream out = null;
		
		// Targets init_bk.tgs in the app's private files directory, and on success the stored
		// library path points at it.
		File initFile = context.getFileStreamPath("init_bk.tgs");
		
		AppPrefs appPrefs = new AppPrefs(context);
		
		try {
			in = context.getAssets().open("init.tgs");
			out = new FileOutputStream(initFile);
			
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}

			copySucceeded = true;
			appPrefs.setLocalLibPath(initFile.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(in != null)in.close();
				if(out != null)out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
