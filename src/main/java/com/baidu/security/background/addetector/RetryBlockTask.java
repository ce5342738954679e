/*
 * Background pass started by refreshAdStates. When the privacy engine is available and a network
 * is connected, it re-resolves and re-adds firewall ips for each uid whose stored state has bit
 * 0x02. Unlike resetAllAdStates, it neither rewrites uid states nor removes ips.
 */
package com.baidu.security.background.addetector;

import android.net.NetworkInfo;

import com.baidu.security.privacy.controler.PrivacyController;

import java.util.Map;
import java.util.Set;

final class RetryBlockTask implements Runnable {
	final AdBlockManager manager;

	RetryBlockTask(AdBlockManager manager2) {
		this.manager = manager2;
	}

	@Override
	public final void run() {
		if (!PrivacyController.getInstance(manager.context).isEngineAvailable()) {
			return; // exit if none privacy.
		}

		NetworkInfo networkInfo = manager.connectivityManager
		        .getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return;
		}

		// only one thread can be at this part of the code
		synchronized ("AdBlockManager") {
			Map<String, Integer> all = (Map<String, Integer>) manager.adBlockPrefs
			        .getAll();
			Set<String> pkgSet = all.keySet();
			if (pkgSet.isEmpty()) {
				return; // none keys, exit
			}

			String[] pkgs = new String[pkgSet.size()];
			pkgSet.toArray(pkgs);

			for (String uidStr : pkgs) {
				if ((2 & all.get(uidStr)) > 0) { // ips are blocked
					int uid = Integer.valueOf(uidStr);
					String pkg = manager.privacyController.getPackageName(uid,
					        null);
					AdInfo info = manager.adInfoStore.scanSingleApp(pkg);
					// The result is ignored; checkAdIps returns false without doing any work when
					// scanSingleApp found nothing.
					manager.checkAdIps(info, uid);
				}
			}
		}
	}
}
