/*
 * Turns off the speed display preference on click. PreferenceChangeListener handles that
 * display_speed change by removing the float window.
 */
package com.baidu.security.service;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	final TrafficService service;

	ToggleClickListener(TrafficService trafficService) {
		service = trafficService;
	}

	public final void onClick(View paramView) {
		service.trafficPrefs.setDisplaySpeedEnabled(false);
	}
}
