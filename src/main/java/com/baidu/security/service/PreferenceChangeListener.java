/*
 * Shows or tears down the floating speed window in response to two preference keys. Any other key,
 * or a null key, is ignored.
 */
package com.baidu.security.service;

import android.content.SharedPreferences;

final class PreferenceChangeListener implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	final TrafficService service;

	PreferenceChangeListener(TrafficService trafficService) {
		service = trafficService;
	}

	public final void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences, String paramString) {
		TrafficService localService;
		if ((paramString != null) && (paramString.equals("display_speed"))) {
			if (service.trafficPrefs.isDisplaySpeedEnabled()) {
				service.showFloatWindow();
				// Message 0 on the timer handler is scheduled one second after the window is
				// shown. It is removed before the view is taken down.
				service.timerHandler.sendEmptyMessageDelayed(0, 1000L);
			} else {
				service.timerHandler.removeMessages(0);
				// removeView runs only when a float view exists, and updateFloatView(null) follows
				// in every hide path.
				if (service.floatView != null) {
					service.windowManager.removeView(service.floatView);
				}
				service.updateFloatView(null);
			}
		} else if ((paramString != null) && (paramString.equals("exist_app"))) {
			localService = service;
			// When exist_app is set, the window is hidden even if speed display is on. When it is
			// cleared, the window is shown again only if speed display is enabled.
			if (service.trafficPrefs.isExistApp()) {
				service.timerHandler.removeMessages(0);
				if (localService.floatView != null) {
					localService.windowManager.removeView(localService.floatView);
				}
				localService.updateFloatView(null);
			} else if (service.trafficPrefs.isDisplaySpeedEnabled()) {
				service.showFloatWindow();
				service.timerHandler.sendEmptyMessageDelayed(0, 1000L);
			}
		}
	}
}
