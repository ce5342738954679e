/*
 * For every broadcast it receives, asks BaiduService to run its SD card check by starting it with
 * the com.baidu.check_sdcard action. The incoming intent is not inspected.
 */
package com.baidu.security.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SdcardCheckReceiver extends BroadcastReceiver {
	final BaiduService service;

	SdcardCheckReceiver(BaiduService service) {
		this.service = service;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		Intent localIntent = new Intent(paramContext, BaiduService.class)
				.setAction("com.baidu.check_sdcard");
		service.startService(localIntent);
	}
}
