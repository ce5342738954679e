/*
 * Drags a floating view by updating shared LocationFloatView fields: a press records where the
 * finger landed inside the view and its gap from the raw screen point. Each move sets
 * touchX/touchY to the raw point minus that gap and passes the window to
 * LocationFloatView.access$1500. A release saves layoutParams as "x_y" through settings.
 */
package com.baidu.security.service;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.security.common.Logger;

final class FloatDragListener implements View.OnTouchListener {

	final LocationFloatView window;
	FloatDragListener(LocationFloatView w) {
		window = w;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		Logger.debug("onTouch x:"
				+ window.touchX + ", y:" + window.touchY);
		Logger.debug("onTouch RawX:"
				+ event.getRawX() + ", RawY:" + event.getRawY());
		Logger.debug("onTouch wX:"
				+ window.layoutParams.x + ", wy:" + window.layoutParams.y);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (LocationFloatView.useDefaultPosition) {
				// 当第一次使用默认位置的时候，初始化位置
				window.touchX = event.getRawX();
				window.touchY = window.offsetY + window.layoutParams.y;
				LocationFloatView.access$1500(window);
			}
			window.offsetX = event.getX();
			window.offsetY = event.getY();
			// 记录Touch事件Down时的悬浮窗坐标
			window.touchX = window.offsetX + window.layoutParams.x;
			window.touchY = window.offsetY + window.layoutParams.y;
			// Example: getX 20 with layoutParams.x 100 gives touchX 120; a raw X of 150 leaves
			// downRawX 30, so a later move to raw X 200 sets touchX 170.
			window.downRawX = event.getRawX() - window.touchX;
			window.downRawY = event.getRawY() - window.touchY;
			Logger.debug("ACTION_DOWN mTouchStartX:" + window.offsetX
					+ ", mTouchStartY" + window.offsetY);
			break;
		case MotionEvent.ACTION_MOVE:
			Logger.debug("ACTION_MOVE mTouchStartX:" + window.offsetX
					+ ", mTouchStartY" + window.offsetY);
			window.touchX = event.getRawX() - window.downRawX;
			window.touchY = event.getRawY() - window.downRawY;
			LocationFloatView.access$1500(window);
			break;
		case MotionEvent.ACTION_UP:
			// 重置offset，保证下一次Touch事件正常
			window.offsetX = window.offsetY = 0;
			// 记录悬浮窗最终停在的位置坐标
			window.settings.setFloatWindowPosition(window.layoutParams.x + "_"
					+ window.layoutParams.y);
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
