/*
 * Lets the user drag the floating speed window and tap it to toggle its close button. It writes
 * positions and press timing into the traffic service, and it always consumes the touch event.
 */
package com.baidu.security.service;

import android.view.MotionEvent;
import android.view.View;

final class DragTouchListener implements View.OnTouchListener {
	final TrafficService service;
	float startX;
	float startY;

	DragTouchListener(TrafficService trafficService) {
		service = trafficService;
		startX = 0.0F;
		startY = 0.0F;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// ACTION_DOWN: keep the touch offset inside the view and the press time, so that a release
		// within 150 ms counts as a tap.
		case 0:
			startX = event.getX();
			startY = event.getY();
			service.lastDayStart = System.currentTimeMillis();
			break;
		case 1:
			// a short press toggles the close button
			if (System.currentTimeMillis() - service.lastDayStart < 150) {
				// Visibility 0 is VISIBLE and 8 is GONE. Showing the button restarts message 1 on
				// the timer handler with a 3000 ms delay.
				if (service.closeButton.getVisibility() == 0) {
					service.closeButton.setVisibility(8);
				} else {
					service.closeButton.setVisibility(View.VISIBLE);
					service.timerHandler.removeMessages(1);
					service.timerHandler.sendEmptyMessageDelayed(1, 3000);
				}
			}
			// Subtracting the down offset from the raw screen position gives the window's origin.
			// For example, raw x 300 with a press at x 40 saves x = 260.
			int x = (int) (event.getRawX() - startX);
			int y = (int) (event.getRawY() - startY);
			service.saveFloatPosition(x, y);
			break;
		// ACTION_MOVE repositions the window live with the same offset arithmetic.
		case 2:
			service.moveFloatWindow((int) (event.getRawX() - startX), (int) (event.getRawY() - startY));
			break;
		}
		return true;
	}
}
