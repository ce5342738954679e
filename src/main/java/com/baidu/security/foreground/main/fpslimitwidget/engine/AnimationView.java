/*
 * View that draws an ordered list of sprite layers and drives its own frame loop: each onDraw
 * renders every layer through SpriteRenderer and then posts RedrawTask, which invalidates again
 * only while some layer animation is still running. The frame pace comes from setFps, and layers
 * added later draw on top, except that a scan status layer is slotted below any score or phone
 * layer. Detaching from the window releases every layer's resources.
 */
package com.baidu.security.foreground.main.fpslimitwidget.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.baidu.security.foreground.main.fpslimitwidget.ballwidget.PhoneSprite;
import com.baidu.security.foreground.main.fpslimitwidget.ballwidget.ScanStatusSprite;
import com.baidu.security.foreground.main.fpslimitwidget.ballwidget.ScoreSprite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnimationView extends View {
	private int fps = 30;
	private int frameDelay = 33;
	private long lastDrawTime;
	private Handler handler = new Handler();
	boolean animating = false;
	private Runnable redrawTask = new RedrawTask(this);
	private SpriteRenderer renderer = new SpriteRenderer(this);
	// Copy-on-write: an animation step that ends the scan removes layers while drawFrame iterates them.
	List layers = new java.util.concurrent.CopyOnWriteArrayList();

	public AnimationView(Context context) {
		super(context);
		setFps(30);
	}

	public float dpToPx(float dp) {
		return getContext().getResources().getDisplayMetrics().densityDpi / 160f
				* dp;
	}

	public void setFps(int fps) {
		// Only 1 to 99 fps are accepted; 15 fps gives a frame delay of 1000 / 15 = 66 ms.
		if (fps > 0 && fps < 100) {
			this.fps = fps;
			this.frameDelay = (1000 / this.fps);
		}
	}

	public void addLayer(Sprite layer) {
		if (layer instanceof ScanStatusSprite) {
			// The scan status layer goes right before the score or phone layer
			int start = -1;
			if (layers != null && layers.size() != 0) {
				for (int i = 0; i < layers.size(); i++) {
					// With layers background, hand, sweep and score, the status layer goes in at
					// index 3, under the score.
					if (layers.get(i) instanceof ScoreSprite
							|| layers.get(i) instanceof PhoneSprite) {
						start = i;
						break;
					}
				}
			}
			layers.add(start < 0 ? layers.size() : start, layer);
		} else {
			layers.add(layer);
		}
		layer.setParentView(this);
	}

	public void removeLayer(Sprite layer) {
		layers.remove(layer);
		layer.setParentView(null);
	}

	protected List getLayers() {
		return this.layers;
	}

	@Override
	protected void onDetachedFromWindow() {
		for (Iterator iterator = layers.iterator(); iterator.hasNext();) {
			Sprite layer = (Sprite) iterator.next();
			layer.release();
		}
		super.onDetachedFromWindow();
		Log.d("FPSLIMIT", "detached");
	}

	@Override
	public void onDraw(Canvas canvas) {
		long startTime = System.currentTimeMillis();
		renderer.drawFrame(canvas);
		lastDrawTime = System.currentTimeMillis();
		long spent = lastDrawTime - startTime;
		// The next frame waits for the rest of the frame delay; at 66 ms with 10 ms spent that is
		// 56, and a frame that overruns waits a fixed 30 ms.
		int delay = (spent <= frameDelay) ? (int) (frameDelay - spent) : 30;
		handler.postDelayed(redrawTask, delay);
	}
}
