/*
 * Receives the percentage that ProcessMonitor reads on each polling round.
 */
package com.baidu.security.speedup.work;

public interface ProcessCountListener {
	public abstract void onCount(final int count);
}
