/*
 * Drives the score ball on the main screen. It switches the ball between its phone picture and a
 * score, maps scan levels onto the ball's scan status, and runs the sweep progress. startProgress
 * turns scanning on and registers this object as the sweep sprite's listener, after which
 * setProgress or finishProgress move the sweep. When the sprite reports 100, onProgressChanged
 * calls the finish listener, stops scanning and posts message 20 to the handler given at
 * construction. refresh rebuilds the display from the saved preferences.
 */
package com.baidu.security.foreground.main;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.foreground.main.fpslimitwidget.ballwidget.BallWidget;
import com.baidu.security.foreground.main.fpslimitwidget.ballwidget.ProgressListener;
import com.baidu.security.prefs.AppPrefs;

/**
 * The controller for BallWidget.
 */
public final class BallWidgetController implements ProgressListener {

    /**
     * BallWidget instance.
     */
    private BallWidget ballWidget;

    /**
     * The app preferences.
     */
    private AppPrefs settings;

    /**
     * Handler notified when the progress completes.
     */
    private Handler handler;

    /**
     * Optional callback told when the sweep reaches 100; it may stay null, which onProgressChanged
     * checks.
     */
    private OnFinishListener listener;

    /**
     * Constructor.
     */
    public BallWidgetController(Context context, View root, Handler handler) {
        ballWidget = (BallWidget) root.findViewById(R.id.BallWidget1);
        ballWidget.mBallView.setFps(10);
        this.handler = handler;
        settings = new AppPrefs(context);
        // The ball starts out on its phone picture until showLevel or refresh switches it to a
        // score.
        startAnimation();
    }

    /**
     * Start BallWidget change animation.
     */
    private void startAnimation() {
        ballWidget.getBallView().showPhone();
    }

    /**
     * Stop BallWidget change animation.
     */
    private void stopAnimation() {
        ballWidget.getBallView().showScore();
    }

    /**
     * reset ball to origin.
     */
    public final void resetBall() {
        ballWidget.mBallView.setScanning(false);
    }

    /**
     * Set BallWidget to specified level.
     *
     * @param level the level.
     */
    public final void setLevel(int level) {
        // Level 2 maps to 3, 3 to 2 and 4 to 1, so the order is reversed; any other level, such as
        // 1 or 5, falls back to 0.
        int realLevel = 0;
        switch (level) {
            case 2:
                realLevel = 3;
                break;
            case 3:
                realLevel = 2;
                break;
            case 4:
                realLevel = 1;
                break;
            default:
                break;
        }
        ballWidget.mBallView.setScanStatus(realLevel, true);
    }

    /**
     * Show BallWidget level.
     *
     * @param level the level.
     * @param b     whether to animate BallWidget change or not.
     */
    public final void showLevel(int level, boolean b) {
        stopAnimation();
        ballWidget.getBallView().setScore(level, b);
    }

    public final void setListener(OnFinishListener listener) {
        this.listener = listener;
    }


    public final void startProgress(int type) {

        ballWidget.mBallView.setScanning(true);
        // Registering here ties onProgressChanged to sweeps started through this method, and the
        // sweep is then reset to 0.
        ballWidget.mBallView.getSweepSprite().setListener(this);
        ballWidget.mBallView.getSweepSprite().setProgress(0);
    }

    public final void finishProgress(int type, boolean failed) {
        // The sweep is animated straight to 100, the value onProgressChanged treats as complete,
        // whatever type and failed say.
        ballWidget.mBallView.setSweepProgress(100, true);
    }

    public final boolean isFinished() {
        try {
            // Any exception while reading the sprite is reported as finished instead of being
            // thrown.
            return ballWidget.getBallView().getSweepSprite().getProgress() == 100;
        } catch (Exception e) {
            return true;
        }
    }


    public final void refresh() {
        // The phone picture is kept on first use, when the five-day check flag is set, or when the
        // phone view is preferred; otherwise the saved grade is shown without animation.
        if (settings.isFirstUseDetection() || settings.isFiveDayUncheck() || settings.isPhoneView()) {
            startAnimation();
        } else {
            stopAnimation();
            showLevel(settings.getMobileGradeNumber(), false);
        }
        ballWidget.mBallView.setScanning(false);
    }

    public final void setProgress(int progress) {
        ballWidget.mBallView.setSweepProgress(progress, false);
    }

    @Override
    public final void onProgressChanged(int progress) {
        if (progress == 100) {
            if (null != listener) {
                listener.onFinished();
            }

            ballWidget.getBallView().setScanning(false);
            if (handler != null) {
                handler.sendEmptyMessage(20);
            }
        }

    }
}
