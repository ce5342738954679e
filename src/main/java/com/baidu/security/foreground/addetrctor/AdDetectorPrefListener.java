/*
 * Watches the settings for the scan screen. When "ad_detector_db_finish" changes to true, it sends
 * message 1 to the activity's handler. When "is_init_ad_signature_file_ing" changes while no
 * import runs and the database is unfinished, it starts BaiduService with "action_init_ad_db" to
 * import the database.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.security.common.Logger;
import com.baidu.security.service.BaiduService;

final class AdDetectorPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final AdDetectorActivtity activity;

	AdDetectorPrefListener(AdDetectorActivtity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		if (key.equals("ad_detector_db_finish")) {

			// A change back to false sends nothing.
			if (activity.settings.isAdDetectorDbFinish()) {
				activity.handler
						.sendEmptyMessage(1);
			}

		} else if (key.equals("is_init_ad_signature_file_ing")) {
			Logger.debug("___key_is_init_ad_signature_file_ing__");
			Logger.debug("___key_!mPref.getIsInitAdSignatureFileIng()__"
					+ !activity.settings.isInitAdSignatureFileIng()
					+ "__!mPref.getAdDetectorDbFinish()_"
					+ !activity.settings.isAdDetectorDbFinish());
			// Starts the import only when none is running and the database is not finished, so an
			// import that is already running is not started twice.
			if (!activity.settings.isInitAdSignatureFileIng()
					&& !activity.settings.isAdDetectorDbFinish()) {
				activity.startService(new Intent(activity, BaiduService.class)
						.setAction("action_init_ad_db"));
			}

		}

	}

}
