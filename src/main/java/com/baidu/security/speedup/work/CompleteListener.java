/*
 * Single-method callback that DeleteCallback fires after handling a file.
 */
package com.baidu.security.speedup.work;

public abstract interface CompleteListener {
	public abstract void onComplete ();
}
