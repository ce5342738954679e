/*
 * Shows the icon, label and version of an APK opened through a file URI, and starts a scan of that
 * same file. onCreate turns the URI into a filesystem path and hands it to ScanManager with an
 * InstallationScanCallback. It then calls parseApkScanInfo, which fills the scanInfo and
 * packageName fields that onCreate reads back to fill the header views. postUiUpdate lets other
 * classes run InstallationScanUiTask for this activity on the main thread. A behavior record is
 * sent on every creation, whether or not a file was given.
 */
package com.baidu.security.scan.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.scan.ScanItemInfo;
import com.baidu.security.scan.ScanManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InstallationScanner extends FragmentActivity{
	String apkPath, packageName;
	private ScanItemInfo scanInfo;

	/**
	 * Parses the archive with PackageParser and reads its icon and label from a Resources object
	 * built over the archive itself, because the resource ids in applicationInfo belong to the APK
	 * and not to this app. When parsing fails it returns null and leaves the fields untouched.
	 * Otherwise it sets both scanInfo and packageName and returns that same object.
	 */
	private ScanItemInfo parseApkScanInfo(Context context, String apkPath) {
		ScanItemInfo scanItemInfo = null;
		PackageParser packageParser = new PackageParser();
		DisplayMetrics metrics = new DisplayMetrics();  
		metrics.setToDefaults();  
		final File sourceFile = new File(apkPath);
		PackageParser.Package pkgInfo;
		// A parse failure becomes null, which skips everything below and makes the method return
		// null.
		try { pkgInfo = packageParser.parsePackage(sourceFile, 0x000080); } catch (PackageParser.PackageParserException e) { pkgInfo = null; }
		if (pkgInfo != null){
			ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
			Resources resource = getResources();
			try {
				// load the archive's resources through a fresh AssetManager
				Class cls = Class.forName("android.content.res.AssetManager");
				Object assetMag = cls.getConstructor(new Class[0]).newInstance(new Object[0]);
				Method method = cls.getDeclaredMethod("addAssetPath", new Class[]{String.class});
				method.invoke(assetMag, apkPath);
				Class cls2 = Resources.class;
				// The Resources(AssetManager, DisplayMetrics, Configuration) constructor is looked
				// up by the runtime classes of the current metrics and configuration, and the new
				// object reuses both so the archive's drawables resolve for the running screen.
				Constructor constructor = cls2.getConstructor(new Class[] {cls,
						resource.getDisplayMetrics().getClass(), resource.getConfiguration().getClass()});
		
				resource = (Resources) constructor.newInstance(assetMag, resource.getDisplayMetrics(), resource
						.getConfiguration());
			} catch (SecurityException e) {
				// On any reflection failure the stack trace is printed and resource stays this
				// activity's own Resources, which the icon and label lookups below then use.
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			scanInfo = new ScanItemInfo();
			packageName = applicationInfo.packageName;
			scanInfo.setName(packageName);
			
			// An icon id of zero means no icon, so the icon is left unset.
			if (applicationInfo.icon != 0) {
				scanInfo.setIcon(resource.getDrawable(applicationInfo.icon));
			}
			PackageManager manager = context.getPackageManager();  
			// A non-zero labelRes is resolved through the archive's resources, otherwise loadLabel
			// is asked through the package manager; the label is stored with setPath, and onCreate
			// shows it as the name.
			if (applicationInfo.labelRes != 0) {
				 scanInfo.setPath(resource.getString(applicationInfo.labelRes));
			} else {
				scanInfo.setPath(applicationInfo.loadLabel(manager).toString());
			}
			// A separate archive query supplies only versionName; if it returns null the version
			// stays unset.
			PackageInfo packageInfo = manager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				scanInfo.setVersion(packageInfo.versionName);
			}
			scanItemInfo = scanInfo;
		}
		return scanItemInfo;
	}

	// runs the UI update for this scanner on the main thread
	static void postUiUpdate(InstallationScanner scanner) {
		// runOnUiThread runs the task at once when already on the main thread and posts it to the
		// main thread otherwise.
		scanner.runOnUiThread(new InstallationScanUiTask(scanner));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.install_scanner);
			
		// getScheme returns the data URI's scheme, not the intent action; only file URIs are
		// handled.
		String action = getIntent().getScheme();
		if (action != null && action.equals("file")) {
			apkPath = getIntent().getDataString();
			if (apkPath != null) {
				apkPath = Uri.decode(apkPath);
				int start = "file://".length();
				int end = apkPath.length();
				apkPath = apkPath.substring(start, end);
				// The scan is requested before the archive is parsed; the callback is given this
				// activity.
				ScanManager.getInstance(this).startScan(3, apkPath,
						new InstallationScanCallback(this), 2,
						0, 0, null, null);
				
				ImageView iv_scanner_icon = (ImageView) findViewById(R.id.iv_scanner_icon); 
				TextView tv_scanner_name = (TextView) findViewById(R.id.tv_scanner_name);
				TextView tv_scanner_version = (TextView) findViewById(R.id.tv_scanner_version);
				
				// The return value is ignored and the header is filled from the scanInfo field,
				// which stays null when parsing fails, leaving the views at their layout defaults.
				parseApkScanInfo(this, apkPath);
				if (scanInfo != null) {
					iv_scanner_icon.setImageDrawable(scanInfo.getIcon());
					tv_scanner_name.setText(scanInfo.getPath());
					tv_scanner_version.setText(scanInfo.getVersion());
				}
			} 
		}
		BehaviorDatabase.getInstance(getApplicationContext()).
								sendRecordNumber("1010019");
	}

}
