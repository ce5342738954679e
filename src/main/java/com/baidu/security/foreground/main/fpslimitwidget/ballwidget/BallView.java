/*
 * Dashboard ball drawn on an AnimationView at 15 fps, layering a fixed background with sprites
 * that callers swap in and out: a hand and sweep while scanning, then either a phone or a score,
 * plus a colored scan status. Each show or hide method creates its sprite on first use and, on
 * removal, resets its animations, detaches it and releases its bitmaps before dropping the
 * reference, so a later call builds a fresh one. The phone and score sprites exclude each other,
 * and showPhone also drops the scan status.
 */
package com.baidu.security.foreground.main.fpslimitwidget.ballwidget;

import android.content.Context;

import com.baidu.security.R;
import com.baidu.security.foreground.main.fpslimitwidget.engine.AnimationView;
import com.baidu.security.foreground.main.fpslimitwidget.engine.BaseAnimation;
import com.baidu.security.foreground.main.fpslimitwidget.engine.BitmapSprite;
import com.baidu.security.foreground.main.fpslimitwidget.engine.Sprite;

import java.util.Iterator;

public final class BallView extends AnimationView {

	private HandWidget handSprite;
	private ScanStatusSprite scanStatusSprite;
	private ProgressSprite sweepSprite;
	private PhoneSprite phoneSprite;
	private ScoreSprite scoreSprite;
	private Sprite background;

	public BallView(Context context) {
		super(context);
		setFps(15);

		background = new BitmapSprite(getContext(),
				R.drawable.app_dashboard_default_bg);
		addLayer(background);
	}

	/**
	 * Offset that centers a sprite of the given width on the background; for a 200 px background
	 * and a 120 px sprite it gives 40.
	 */
	private int centerX(int spriteWidth) {
		return (background.width - spriteWidth) / 2;
	}

	private int centerY(int spriteHeight) {
		return (background.height - spriteHeight) / 2;
	}

	public ProgressSprite getSweepSprite(){
		return sweepSprite;
	}

	/**
	 * scoreSprite is null until showScore runs, so call that first; without animation, pending
	 * score animations are stopped before the value is set.
	 */
	public void setScore(int score, boolean animate) {

		if (animate) {
			scoreSprite.animateTo(score);
		} else {
			scoreSprite.resetAnimations();
			scoreSprite.setScore(score);
		}
	}

	/**
	 * Starting adds the hand and sweep only if absent and starts the hand's animations once at
	 * creation; stopping also sets the sweep progress to 0 before removing it.
	 */
	public void setScanning(boolean scanning) {
		if (scanning) {
			if (handSprite == null) {
				handSprite = new HandWidget(getContext(),
						R.drawable.app_dashboard_scan_hand);
				addLayer(handSprite);
				for (Iterator iterator = handSprite.animations.iterator(); iterator
						.hasNext();) {
					BaseAnimation animation = (BaseAnimation) iterator.next();
					animation.start();
				}
			}
			if (sweepSprite == null) {
				sweepSprite = new ProgressSprite(getContext());
				addLayer(sweepSprite);
			}
		} else {
			if (handSprite != null) {
				handSprite.resetAnimations();
				removeLayer(handSprite);
				handSprite.release();
				handSprite = null;
			}
			if (sweepSprite != null) {
				sweepSprite.resetAnimations();
				sweepSprite.setProgress(0);
				removeLayer(sweepSprite);
				sweepSprite.release();
				sweepSprite = null;
			}
		}
	}

	public void showPhone() {
		if (phoneSprite == null) {
			phoneSprite = new PhoneSprite(getContext(),
					R.drawable.app_dashboard_phone);
			phoneSprite.posX = centerX(phoneSprite.width);
			phoneSprite.posY = centerY(phoneSprite.height);
			addLayer(phoneSprite);
		}
		if (scoreSprite != null) {
			scoreSprite.resetAnimations();
			removeLayer(scoreSprite);
			scoreSprite.release();
			scoreSprite = null;
		}
		if (scanStatusSprite != null) {
			scanStatusSprite.resetAnimations();
			removeLayer(scanStatusSprite);
			scanStatusSprite.release();
			scanStatusSprite = null;
		}
	}

	/**
	 * 
	 * @param index
	 *            0-Green;1-Red;2-Yellow
	 */
	public void setScanStatus(int index, boolean animate) {
		// A new status sprite starts green with zero alpha; each call then sets the index and
		// restarts both fades, so repeated calls replay them.
		if (scanStatusSprite == null) {
			scanStatusSprite = new ScanStatusSprite(getContext());
			scanStatusSprite.colorIndex = 0;// always start from green
			scanStatusSprite.reset();
			addLayer(scanStatusSprite);
		}
		scanStatusSprite.colorIndex = index;
		scanStatusSprite.restartAnimations();
	}

	public void showScore() {
		if (scoreSprite == null) {
			scoreSprite = new ScoreSprite(getContext());
			scoreSprite.posX = centerX(scoreSprite.width2);
			scoreSprite.posY = centerY(scoreSprite.height2);
			scoreSprite.setScore(100);
			addLayer(scoreSprite);
		}
		if (phoneSprite != null) {
			phoneSprite.resetAnimations();
			removeLayer(phoneSprite);
			phoneSprite.release();
			phoneSprite = null;
		}
	}

	public void setSweepProgress(int progress, boolean animate) {
		if (sweepSprite != null) {
			sweepSprite.animateTo(progress, animate);
		}
	}

}
