/*
 * Runs after a connectivity broadcast and, when the privacy engine is available, tracks the
 * connection in the "net_connected" flag of ad_config_pref. resetAllAdStates therefore runs only
 * on the change from disconnected to connected. A disconnect just clears the flag, and repeated
 * connected broadcasts do nothing until the next disconnect.
 */
package com.baidu.security.background.addetector;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.security.common.Logger;
import com.baidu.security.privacy.controler.PrivacyController;

final class NetworkResetTask implements Runnable {
	final AdBlockReceiver receiver;
	final Context context;

	NetworkResetTask(AdBlockReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		PrivacyController machine = PrivacyController.getInstance(context);
		if (machine.isEngineAvailable()) {
			SharedPreferences configPrefs = context.getSharedPreferences(
			        "ad_config_pref", 0);
			ConnectivityManager connectivityManager = (ConnectivityManager) context
			        .getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
			        .getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				// upgrade the network connection status
				if (!configPrefs.getBoolean("net_connected",
				        false)) {
					// just connected to the network.
					AdBlockManager manager = AdBlockManager
					        .getInstance(context);
					// Reapplies blocks for uids whose state has bit 0x02, and removes firewall ips
					// for uids with bit 1 set and neither 0x80 nor 0x02.
					manager.resetAllAdStates();
					Logger.debugWithTag("jdoe", "reSetAppADState:: reset ad block");
					// The flag is written only after the reset returns, so if the reset throws,
					// the flag stays false and the next connected broadcast tries again.
					configPrefs.edit()
					        .putBoolean("net_connected", true)
					        .commit();
				}
			} else {
				// make flag mark, record
				configPrefs.edit()
				        .putBoolean("net_connected", false)
				        .commit();
			}
		}
	}
}
