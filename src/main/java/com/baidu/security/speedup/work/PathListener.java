/*
 * Receives the path of each entry FileSearcher visits while scanning.
 */
package com.baidu.security.speedup.work;

public interface PathListener {
	public abstract void onPath (final String path);
}
