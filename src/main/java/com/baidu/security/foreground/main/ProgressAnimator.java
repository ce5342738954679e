/*
 * Drives a CircleProgress from a java.util.Timer. start saves the view's maximum, replaces it with
 * a step count for the given duration and schedules a ProgressTimerTask every stepInterval ms.
 * stop restores the saved maximum, zeroes both progress values and cancels the task. Both methods
 * are synchronized and gated on running, so start is ignored until stop has run, and stop does
 * nothing when no animation runs.
 */
package com.baidu.security.foreground.main;

import android.os.Handler;

import java.util.Timer;

final class ProgressAnimator {
    public boolean running;
    public ProgressTimerTask timerTask;
    public Timer timer;
    public int stepInterval;
    public int savedMaxProgress;
    public float progressFraction;
    public Handler handler;
    long startTime;
    final CircleProgress progressView;

    public ProgressAnimator(CircleProgress progress) {
        progressView = progress;
        handler = new ProgressHandler(this, progressView);
        running = false;
        // One timer serves the animator for its whole life; stop cancels only the task, so later
        // starts schedule onto this same timer.
        timer = new Timer();
        savedMaxProgress = 0;
        stepInterval = 50;
        progressFraction = 0.0F;
    }

    public final synchronized void stop() {
        if (running) {
            running = false;
            progressView.mMaxProgress = savedMaxProgress;
            progressView.setMainProgress(0);
            progressView.setSubProgress(0);
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    public final synchronized void start(int duration) {
        // A duration of 0 or less is ignored, as is any call made while already running.
        if (duration > 0 && !running) {
            startTime = 0L;
            running = true;
            progressView.setMainProgress(0);
            progressView.setSubProgress(0);
            savedMaxProgress = progressView.mMaxProgress;
            // With stepInterval 50 this is 1000 / 50 * duration = 20 * duration, so duration 3
            // gives 60. The division happens first, so an interval that does not divide 1000
            // evenly truncates.
            progressView.mMaxProgress = 1000 / stepInterval * duration;
            progressFraction = 0.0F;
            timerTask = new ProgressTimerTask(this);
            timer.schedule(timerTask, stepInterval, stepInterval);
        }
    }
}
