/*
 * Background thread that calls MemoryUtil.getUsedPercent every two seconds and passes the value to
 * the listener. While paused it sends nothing. unpause() holds the next report back to the fourth
 * round, about six seconds later. quit() ends the loop only after the current sleep finishes.
 */
package com.baidu.security.speedup.work;

import android.content.Context;
import android.os.SystemClock;

import com.baidu.security.speedup.util.MemoryUtil;

public final class ProcessMonitor extends Thread {

	private ProcessCountListener listener;
	private boolean paused;
	private boolean quitRequested;
	private Context context;
	/**
	 * Counted down only on rounds where the monitor is unpaused and a listener is set.
	 */
	private int countdown = 0;

	public ProcessMonitor (Context context) {
		this.context = context;
	}

	public final void pause () {
		this.paused = true;
	}

	public final void setListener (ProcessCountListener listener) {
		this.listener = listener;
	}

	public final void quit () {
		this.quitRequested = true;
	}

	// skips three polling rounds before reporting again
	public final void unpause () {
		this.paused = false;
		this.countdown = 3;
	}

	@Override
	public final void run () {
		while (true) {
			if (this.listener != null) {
				if (!this.paused) {
					if (this.countdown == 0) {
						int freePercent = MemoryUtil.getUsedPercent(this.context);
						this.listener.onCount(freePercent);
					} else {
						this.countdown--;
					}
				}
			}
			SystemClock.sleep(2000L);
			if (this.quitRequested) {
				break;
			}
		}
	}
}
