/*
 * Polls the device's memory usage percentage about every two seconds on its own thread and reports
 * it to the callback while one is set and polling is not paused. Resuming suppresses the next
 * three reports, and stopping ends the loop.
 */
package com.baidu.security.speedup.work;

import android.content.Context;
import android.os.SystemClock;

import com.baidu.security.speedup.util.MemoryUtils;

public class PeriodicPollThread extends Thread {

    private boolean stopped;
    private boolean paused;
    private Context context;
    private CountCallback callback;
    private int skipCounter = 0;

    public PeriodicPollThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        while (true) {
            if (callback != null && !paused) {

                // After resumePolling sets the counter to 3, the next three unpaused cycles only
                // count down, so reports restart about six seconds later.
                if (skipCounter == 0) {
                    int percent = MemoryUtils.getMemoryUsagePercent(context);
                    callback.onCount(percent);
                } else {
                    skipCounter--;
                }
            }

            SystemClock.sleep(2000);

            // Stop is checked only after the sleep, so a stop request can take up to two seconds
            // to end the thread.
            if (stopped) {
                break;
            }

        }
    }

    public void pause() {
        paused = true;
        return;
    }

    public void stopPolling() {
        stopped = true;
        return;
    }

    public void resumePolling() {
        paused = false;
        skipCounter = 3; // skip the next three polls
    }

    public void setCallback(CountCallback callback) {
        this.callback = callback;
    }

    public interface CountCallback {
        public void onCount(int percent);
    }

}
