/*
 * Gives the app one shared SQLite database that maps ad keys to domain lists, extracted from an
 * encrypted asset. The first getInstance starts a background thread that calls open2. Every
 * queryDomains also calls the synchronized open2, so a query made before the background open
 * finishes waits for it, and a closed handle gets reopened. prepareDatabase deletes the database
 * file when a saved version value differs from the app's versionName, then rebuilds the file by
 * decrypting the asset.
 */
package com.baidu.security.background.addetector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AdDomainDb {
    private static final String[] COLUMNS = { "key", "domains", "behavior" };
    private static AdDomainDb instance;
    /**
     * Guards the lazy creation of the singleton.
     */
    private static Object lock = new Object();
    private Context context;
    private SQLiteDatabase database;
    private AdDomainDb(Context context) {
    	this.context = context;
    	new Thread(new OpenDbTask(this)).start();
    }
    public static final AdDomainDb getInstance(Context context){
    	synchronized (lock){
    		 if(instance == null){
    			 // Only the context passed on the first call is kept; contexts passed later are
    			 // ignored.
    			 instance = new AdDomainDb(context);
    		 }
    	}
    	return instance;
    }
    final synchronized void open2(){
    	if (database == null || !database.isOpen()){
    	    String realPath = prepareDatabase();
    	    Log.d("tsmith", "database file's path: " + realPath);
    	    try{
    	     // The flag value 0 is SQLiteDatabase.OPEN_READWRITE; if opening fails, database stays
    	     // null and queryDomains returns null through its catch.
    	     database = SQLiteDatabase.openDatabase(realPath, null, 0x00000000);
    	    } catch (Exception e){
    	    	database = null;
    	    }
    	  }
    }
    // 应用版本变化时删除旧库，并从加密的资源文件重新解出数据库
    private String prepareDatabase() {
    	long start = System.currentTimeMillis();
    	File file = context.getDatabasePath("adoms.db");
    	AppPrefs prefs = new AppPrefs(context);
    	String version = getAppVersion(context);
    	// Removing the old file makes the block below extract the asset again whenever the saved
    	// version value differs.
    	if(!prefs.getMyVersionCode().equals(version) && file.exists()){
    		file.delete();
    	}
    	if(!file.exists()&&file!=null) {
    		try{
        	    ByteArrayOutputStream array = new ByteArrayOutputStream();
        	    // The output file is created before decryption, so if decryption fails an empty
        	    // file is left behind; it is not extracted again until the version check deletes
        	    // it.
        	    FileOutputStream fileOut = new FileOutputStream(file.getAbsolutePath());
        	    InputStream in = null;
        	    try{
	        	    in = context.getAssets().open("admn");
	        	    int len = -1;
	        	    byte[] buffer = new byte[4 * 1024];
	        	    while ((len = in.read(buffer)) != -1){
	        	    	array.write(buffer, 0, len);
	        	    }
	        	    IvParameterSpec ivSpec = new IvParameterSpec(new byte[] {1,2,3,4,5,6,7,8});
	                SecretKeySpec key = new SecretKeySpec("CHANGEME".getBytes(), "DES");
	                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	                cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
	                // The whole asset is read into memory and decrypted in one doFinal call with
	                // DES/CBC/PKCS5Padding.
	                byte[] cleartext = cipher.doFinal(array.toByteArray());
	                fileOut.write(cleartext);
        	    } catch (Exception ex){
           	     	ex.printStackTrace();
        	    } finally{
        	    	if (in != null) { 
        	    		in.close();
		            }
		            array.close();
		            fileOut.close();
        	    }
        	}catch(Exception e){
        		e.printStackTrace();
        	}
    	}
    	Logger.debugWithTag("AdDomainDb", "prepare db time = " + (System.currentTimeMillis() - start));
      return file.getAbsolutePath();
    }
    /**
     * Returns the app's versionName, or "" when the context is null, the lookup fails or the name
     * is empty.
     */
    private static String getAppVersion(Context context) {
    	String appVersion = "";
    	if (null != context) {
    	   try {
    	    PackageManager pm = context.getPackageManager();
    	    PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
    	    appVersion = packageinfo.versionName;
    	    if (null == appVersion || appVersion.length() <= 0){
    	    	appVersion = "";
    	    }
    	   } catch (Exception e) {
    	    Log.e("VersionInfo", "Exception", e);
    	   }
    	}
    	return appVersion;
    }
    /**
     * Returns the domains stored for adKey, or null when there is no row or any error occurs,
     * including an unopened database.
     */
    public final String[] queryDomains(String adKey) {
        String[] doms = null;
        Cursor c = null;
        open2();
        try {
          c = this.database.query("ad_domain", COLUMNS, "key=?", new String[] { adKey }, null,null, null);

          if (c != null && c.moveToNext()) {
            // Column 1 is "domains"; only the first matching row is read. Spaces are removed and
            // the value is split on ";", so "a.com; b.com" gives ["a.com","b.com"].
            String tmp = c.getString(1);
            Log.d("tsmith", "query doms:      " + tmp);
            if (tmp != null)
              doms = tmp.replaceAll(" ", "").split(";");
          }
        } catch (Exception ex) {
          Log.d("tsmith", "" + ex.getMessage());
          return null;
        } finally {
          if ((c != null) && (!c.isClosed()))
            c.close();
        }
        return doms;
    }
}
