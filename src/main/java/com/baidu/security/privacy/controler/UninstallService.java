/*
 * Handles a package-removal intent by reading the removed package name and UID, then skipping the
 * cleanup when that UID is this app's own or still has installed packages. Otherwise it starts a
 * background policy task, clears the package's flag in a private preferences file and deletes the
 * UID's rows from the permission log. The fields are overwritten on every start command.
 */
package com.baidu.security.privacy.controler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import com.baidu.security.privacy.policy.ClientPolicyManager;

/**
 * 服务负责监听其它应用被卸载事件。当有应用卸载时，把安全卫士对应的权限规则删除。
 * 
 */
public class UninstallService extends Service {

	ClientPolicyManager helper;
	String packageName;
	int uid;
	Object lock = new Object();
	Handler handler = new UninstallHandler(this);

	private Runnable uninstallTask = new UninstallPolicyTask(this);

	@Override
	public IBinder onBind(Intent intent) {

		// 不需要实现
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system delivers a null intent when it restarts a killed sticky service, and there is
		// then no package to clean up.
		if (intent == null) {
			this.stopSelf();
			return START_NOT_STICKY;
		}
		helper = new ClientPolicyManager();

		// For a URI such as package:com.example.app, the scheme-specific part is com.example.app.
		packageName = intent.getData().getSchemeSpecificPart();

		// The default of -1 marks a missing UID extra.
		uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
		if (uid == -1) {
			this.stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		Log.d("UninstallService",
				"start service package name "
						+ packageName + " and Uid= " + uid);

		if (getApplication().getApplicationInfo().uid == uid) {
			Log.d("UninstallService",
					"unistall self, so do nothing here");

			stopSelf();

			return super.onStartCommand(intent, flags, startId);
		} else {
			// 检查这个包对应的uid是否还有程序, 有程序存在，说明只是覆盖安装，不需要处理
			String[] packageNames = this.getPackageManager().getPackagesForUid(
					uid);
			// A null or empty result means no package holds the UID any more, so the package was
			// removed rather than replaced.
			if ((packageNames != null) && (packageNames.length > 0)) {
				Log.d("UninstallService",
						"replace this app, so do nothing here");
				this.stopSelf();

				return super.onStartCommand(intent, flags, startId);
			}
		}

		// 如果卸载的是其他应用，删除所有数据。
		// 启动线程处理具体信息。
		new Thread(new UninstallPolicyTask(this)).start();

		// 从老应用列表处删除信息
		SharedPreferences sp = getSharedPreferences(
				"security_guarder_old_app", Context.MODE_PRIVATE);
		// The key is removed only when its stored value is true.
		if (sp.getBoolean(packageName, false)) {
			sp.edit().remove(packageName).commit();
			Log.d("UninstallService",
					"remove package name: " + packageName
							+ " from 'OLD_APP_PREFERENC_NAME'");
		}
		
		// 删除该UID在日志库中对应的几条
		PermLogDatabase db = new PermLogDatabase(this);
		// The database must be opened before deleting and closed afterwards, and this work runs on
		// the calling thread.
		db.open();
		db.deleteByUid(uid);
		db.close();
		
		return super.onStartCommand(intent, flags, startId);
	}
}
