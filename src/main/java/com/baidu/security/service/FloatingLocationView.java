/*
 * Shows a draggable overlay window above other apps with a location string and optional tag or
 * cloud-mark details. show() fills in the shared view, attaches a drag listener and adds it to the
 * WindowManager, either at a default top-right spot or at the position saved in preferences.
 * dismiss() removes it. updateCloudInfo() refreshes the tag area, and for tagId 2 it also inflates
 * and adds the view itself. floatView, isShowing and atDefaultPosition are static, so every
 * instance shares them, while layoutParams and the drag coordinates belong to each instance.
 */
package com.baidu.security.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.report.ReportRecord;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;

public class FloatingLocationView {

	/**
	 * Static, so one overlay view serves all instances; it is null before the first inflate and
	 * after a removeView that succeeded.
	 */
	private static View floatView;

	private AppPreferences prefs;
	private Context context;

	/**
	 * Read once in the constructor and used only for the default vertical placement.
	 */
	private int screenHeight;

	private int screenWidth;

	/**
	 * Raw screen coordinate of the touch point, which updateViewPosition turns into a window
	 * position by subtracting touchStartX.
	 */
	private float viewX;

	private float viewY;

	/**
	 * Touch position inside the view at ACTION_DOWN, so the same point of the view stays under the
	 * finger while dragging.
	 */
	private float touchStartX;

	private float touchStartY;

	/**
	 * Difference between the raw touch and viewX at ACTION_DOWN, subtracted from every raw move
	 * coordinate.
	 */
	private float touchOffsetX;

	private float touchOffsetY;

	/**
	 * Static guard: once set, later show() calls return early until dismiss() clears it.
	 */
	private static boolean isShowing = false;

	/**
	 * True while the window uses RIGHT|TOP gravity, where x counts from the right edge; the first
	 * drag switches it to LEFT|TOP.
	 */
	private static boolean atDefaultPosition = false;

	private WindowManager windowManager;

	private WindowManager.LayoutParams layoutParams;

	public FloatingLocationView(Context context) {
		this.context = context;
		prefs = new AppPreferences(context);
		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		screenWidth = windowManager.getDefaultDisplay().getWidth();
	}

	public void show(String location, int tagId, int markCount) {
		// Nothing is shown when the SIM is not ready or airplane mode is on, and isShowing is left
		// unchanged.
		if (!CommonMethods.isSimReady(context)
				|| CommonMethods.isAirplaneModeOn(context)) {
			return;
		}

		if (isShowing) {
			return;
		}
		// The flag is set before the empty-location check, so a call with an empty location also
		// blocks later show() calls until dismiss().
		isShowing = true;
		if (TextUtils.isEmpty(location))
			return;
		if (floatView == null) {
			floatView = LayoutInflater.from(context).inflate(
					R.layout.location_show, null);
		}
		// Non-empty reason text switches to the large icon and shows the tag container; empty text
		// shows the small icon only.
		String taginfor = ReportRecord.getReasonText(tagId, context);
		if (!TextUtils.isEmpty(taginfor)) {
			floatView.findViewById(R.id.loc_icon).setVisibility(View.GONE);
			floatView.findViewById(R.id.loc_icon_large).setVisibility(
					View.VISIBLE);
			floatView.findViewById(R.id.taginforContainer).setVisibility(
					View.VISIBLE);

			TextView taginforTV = (TextView) floatView
					.findViewById(R.id.taginforType);
			TextView taginforTypeTV = (TextView) floatView
					.findViewById(R.id.taginfor);
			// For tagId 5 the reason text is replaced by a generic label and the other field is
			// cleared.
			if (tagId == 5) {
				taginforTV.setText("");
				taginforTypeTV.setText(R.string.tag_phone_tag_other);
			} else {
				taginforTypeTV.setText(R.string.tag_phone_tag);
				taginforTV.setText(taginfor);
			}

		} else {
			floatView.findViewById(R.id.loc_icon).setVisibility(View.VISIBLE);
			floatView.findViewById(R.id.loc_icon_large).setVisibility(
					View.GONE);
			floatView.findViewById(R.id.taginforContainer).setVisibility(
					View.GONE);
		}

		TextView textView = (TextView) floatView.findViewById(R.id.location);
		textView.setText(location);

		// An empty location already returned above, so this branch always makes the text visible.
		if (TextUtils.isEmpty(location)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
		}
		floatView.setFocusable(true);
		floatView.setClickable(true);
		floatView.setLongClickable(true);
		// Returning false lets the view's own click and long-click handling still see each event.
		floatView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DebugLog.debug("onTouch x:" + viewX + ", y:" + viewY);
				DebugLog.debug("onTouch RawX:" + event.getRawX() + ", RawY:"
						+ viewY);
				DebugLog.debug("onTouch wX:" + layoutParams.x + ", wy:"
						+ layoutParams.x);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// On the first touch at the default position, this calls updateViewPosition,
					// which switches gravity to LEFT|TOP before the offsets below are recorded.
					if (atDefaultPosition) {
						viewX = event.getRawX();
						viewY = touchStartY + layoutParams.y;
						updateViewPosition();
					}
					touchStartX = event.getX();
					touchStartY = event.getY();
					// Example: window x 100, touch at 30 inside the view, raw 150 gives viewX 130
					// and offset 20. A move to raw 200 gives viewX 180 and window x 180 - 30 =
					// 150, which tracks the finger's 50-pixel move.
					viewX = touchStartX + layoutParams.x;
					viewY = touchStartY + layoutParams.y;
					touchOffsetX = event.getRawX() - viewX;
					touchOffsetY = event.getRawY() - viewY;
					DebugLog.debug("ACTION_DOWN mTouchStartX:" + touchStartX
							+ ", mTouchStartY" + touchStartY);
					break;
				case MotionEvent.ACTION_MOVE:
					DebugLog.debug("ACTION_MOVE mTouchStartX:" + touchStartX
							+ ", mTouchStartY" + touchStartY);
					viewX = event.getRawX() - touchOffsetX;
					viewY = event.getRawY() - touchOffsetY;
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					// Saves the final window position as "x_y", for example "150_300", which
					// show() parses on its next placement.
					touchStartX = touchStartY = 0;
					prefs.setLastLocViewPosition(layoutParams.x + "_"
							+ layoutParams.y);
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Fresh params on each show. TYPE_SYSTEM_ALERT needs the system-alert-window permission.
		// The flags pass touches outside the overlay to other windows and keep it from taking key
		// focus.
		layoutParams = new WindowManager.LayoutParams();

		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		String position = prefs.getLastLocViewPosition();
		if (TextUtils.isEmpty(position)) {
			atDefaultPosition = true;
			layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
			layoutParams.x = 0;
			// Default y is a quarter of the screen height minus 40, for example 1920 / 4 - 40 =
			// 440; below zero it falls back to screenHeight / 4.
			int y = screenHeight / 4 - 40;
			layoutParams.y = y < 0 ? screenHeight / 4 : y;
		} else {
			atDefaultPosition = false;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			// Saved "x_y" is split on "_"; a non-numeric part resets the window to 0,0 under
			// LEFT|TOP gravity.
			String[] params = position.split("_");
			try {
				layoutParams.x = Integer.parseInt(params[0]);
				layoutParams.y = Integer.parseInt(params[1]);
			} catch (NumberFormatException e) {
				layoutParams.x = 0;
				layoutParams.y = 0;
				e.printStackTrace();
			}
		}
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// A failed addView is only logged, and isShowing stays true.
		try {
			windowManager.addView(floatView, layoutParams);
			floatView.bringToFront();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the window so its top-left corner is at viewX/viewY minus the in-view touch point; it
	 * does nothing when no view exists.
	 */
	private void updateViewPosition() {
		if (floatView == null) {
			return;
		}
		DebugLog.debug("updateViewPosition x:" + viewX + ", y:" + viewY);
		DebugLog.debug("updateViewPosition wX:" + layoutParams.x + ", wy:"
				+ layoutParams.x);
		// The switch happens once, because the x values computed below are measured from the left
		// edge.
		if (atDefaultPosition) {
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			atDefaultPosition = false;
		}
		layoutParams.x = (int) (viewX - touchStartX);
		layoutParams.y = (int) (viewY - touchStartY);
		try {
			windowManager.updateViewLayout(floatView, layoutParams);
			floatView.bringToFront();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isShowing is cleared even when removal fails; floatView is nulled only after a successful
	 * removeView.
	 */
	public void dismiss() {
		isShowing = false;
		if (floatView != null) {
			try {
				windowManager.removeView(floatView);
				floatView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * tagId 1 updates only an overlay that is already showing; any other tagId proceeds even when
	 * nothing is showing.
	 */
	public void updateCloudInfo(String location, int tagId, int markCount) {
		if (isShowing || tagId != 1) {
			// For tagId 2 with no view, the view is inflated with its location line hidden and
			// given the same drag handling as in show().
			if (tagId == 2 && floatView == null) {
				floatView = LayoutInflater.from(context).inflate(
						R.layout.location_show, null);
				floatView.setFocusable(true);
				floatView.setClickable(true);
				floatView.setLongClickable(true);

				TextView textView = (TextView) floatView
						.findViewById(R.id.location);
				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
				floatView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						DebugLog.debug("onTouch x:" + viewX + ", y:" + viewY);
						DebugLog.debug("onTouch RawX:" + event.getRawX()
								+ ", RawY:" + viewY);
						DebugLog.debug("onTouch wX:" + layoutParams.x
								+ ", wy:" + layoutParams.x);
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (atDefaultPosition) {
								viewX = event.getRawX();
								viewY = touchStartY + layoutParams.y;
								updateViewPosition();
							}
							touchStartX = event.getX();
							touchStartY = event.getY();
							viewX = touchStartX + layoutParams.x;
							viewY = touchStartY + layoutParams.y;
							touchOffsetX = event.getRawX() - viewX;
							touchOffsetY = event.getRawY() - viewY;
							DebugLog.debug("ACTION_DOWN mTouchStartX:"
									+ touchStartX + ", mTouchStartY"
									+ touchStartY);
							break;
						case MotionEvent.ACTION_MOVE:
							DebugLog.debug("ACTION_MOVE mTouchStartX:"
									+ touchStartX + ", mTouchStartY"
									+ touchStartY);
							viewX = event.getRawX() - touchOffsetX;
							viewY = event.getRawY() - touchOffsetY;
							updateViewPosition();
							break;
						case MotionEvent.ACTION_UP:
							touchStartX = touchStartY = 0;
							prefs.setLastLocViewPosition(layoutParams.x
									+ "_" + layoutParams.y);
							break;
						default:
							break;
						}
						return false;
					}
				});
			}
			// The view can still be null here, for example for tagId 3 with nothing inflated, and
			// then the tag area is skipped.
			if (floatView != null) {
				floatView.findViewById(R.id.loc_icon).setVisibility(View.GONE);
				floatView.findViewById(R.id.loc_icon_large).setVisibility(
						View.VISIBLE);
				floatView.findViewById(R.id.taginforContainer).setVisibility(
						View.VISIBLE);

				TextView taginforTV = (TextView) floatView
						.findViewById(R.id.taginforType);
				TextView taginforTypeTV = (TextView) floatView
						.findViewById(R.id.taginfor);

				if (tagId == 1) {
					taginforTypeTV.setVisibility(View.VISIBLE);
					String markInfor = null;
					// Mark count formatting: 9999 shows as is, 25000 as "2W+", 30000 as "3W",
					// 999999 as "99W+" (99 with a remainder), and 1000000 or more as "99W+".
					if (markCount < 10000) {
						markInfor = String.valueOf(markCount);
					} else if (markCount >= 10000 && markCount < 1000000) {
						if (markCount % 10000 != 0) {
							markInfor = (markCount / 10000) + "W+";
						} else {
							markInfor = (markCount / 10000) + "W";
						}
					} else if (markCount >= 1000000) {
						markInfor = "99W+";
					}
					taginforTypeTV.setText(Html
							.fromHtml(context.getString(
									R.string.tag_phone_cloud, markInfor)));
					// Red text for cloud-marked numbers (tagId 1), grey for the rest.
					taginforTV.setTextColor(Color.parseColor("#fc4635"));
				} else {
					taginforTypeTV.setVisibility(View.GONE);
					taginforTV.setTextColor(Color.parseColor("#4d5359"));
				}
				// location goes into the tag text field, not the location line used by show().
				taginforTV.setText(location);
			}
			// Adds the window with the same placement rules as show(); isShowing is not changed
			// here.
			if (tagId == 2) {
				layoutParams = new WindowManager.LayoutParams();
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				layoutParams.format = PixelFormat.RGBA_8888;
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

				String position = prefs.getLastLocViewPosition();
				if (TextUtils.isEmpty(position)) {
					atDefaultPosition = true;
					layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
					layoutParams.x = 0;
					int y = screenHeight / 4 - 40;
					layoutParams.y = y < 0 ? screenHeight / 4 : y;
				} else {
					atDefaultPosition = false;
					layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
					String[] params = position.split("_");
					try {
						layoutParams.x = Integer.parseInt(params[0]);
						layoutParams.y = Integer.parseInt(params[1]);
					} catch (NumberFormatException e) {
						layoutParams.x = 0;
						layoutParams.y = 0;
						e.printStackTrace();
					}
				}
				layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				try {
					windowManager.addView(floatView, layoutParams);
					floatView.bringToFront();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
